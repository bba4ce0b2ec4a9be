/*
 * Fills and clears LoginActivity's five views. bind looks up each required view by id in the
 * source and casts it into the matching field; a missing id fails with that field's description.
 * unbind sets the same fields back to null, so the activity no longer holds its views.
 */
package com.pritario.lulu.activity;

import android.view.View;

import com.pritario.lulu.R;

public class LoginActivity$$ViewBinder<T extends com.pritario.lulu.activity.LoginActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_edt, "field 'accountEdt'");
    target.accountEdt = finder.castView(view, R.id.account_edt, "field 'accountEdt'");
    view = finder.findRequiredView(source, R.id.password_edt, "field 'passwordEdt'");
    target.passwordEdt = finder.castView(view, R.id.password_edt, "field 'passwordEdt'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.register_tv, "field 'registerTv'");
    target.registerTv = finder.castView(view, R.id.register_tv, "field 'registerTv'");
    view = finder.findRequiredView(source, R.id.forgot_password_tv, "field 'forgotPasswordTv'");
    target.forgotPasswordTv = finder.castView(view, R.id.forgot_password_tv, "field 'forgotPasswordTv'");
  }

  /**
   * This clears exactly the fields bind sets; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.accountEdt = null;
    target.passwordEdt = null;
    target.loginBtn = null;
    target.registerTv = null;
    target.forgotPasswordTv = null;
  }
}
