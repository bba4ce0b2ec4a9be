/*
 * Binds the register and login buttons and the enter-without-login text of the first screen into
 * the activity's fields. Each view is looked up by id, must exist in the layout and is cast to its
 * field's type. unbind sets all three fields back to null.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class FirstActivity$$ViewBinder<T extends FirstActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_btn, "field 'registerBtn'");
    target.registerBtn = finder.castView(view, R.id.register_btn, "field 'registerBtn'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.no_login_enter_tv, "field 'noLoginEnterTv'");
    target.noLoginEnterTv = finder.castView(view, R.id.no_login_enter_tv, "field 'noLoginEnterTv'");
  }

  @Override public void unbind(T target) {
    target.registerBtn = null;
    target.loginBtn = null;
    target.noLoginEnterTv = null;
  }
}
