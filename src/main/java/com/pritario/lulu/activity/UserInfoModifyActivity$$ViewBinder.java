/*
 * Binds the single required value_edt view to the valueEdt field of UserInfoModifyActivity with a
 * cast to its type. unbind clears that field.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class UserInfoModifyActivity$$ViewBinder<T extends com.pritario.lulu.activity.UserInfoModifyActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.value_edt, "field 'valueEdt'");
    target.valueEdt = finder.castView(view, R.id.value_edt, "field 'valueEdt'");
  }

  @Override public void unbind(T target) {
    target.valueEdt = null;
  }
}
