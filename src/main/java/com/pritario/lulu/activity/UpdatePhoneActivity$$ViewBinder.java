/*
 * Binds the three view fields of UpdatePhoneActivity by looking up each id in the source and
 * casting the result to the field's declared type. unbind nulls the same fields, so the activity
 * holds no view references afterwards.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class UpdatePhoneActivity$$ViewBinder<T extends com.pritario.lulu.activity.UpdatePhoneActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.old_phone_tv, "field 'oldPhoneTv'");
    target.oldPhoneTv = finder.castView(view, R.id.old_phone_tv, "field 'oldPhoneTv'");
    view = finder.findRequiredView(source, R.id.new_phone_edt, "field 'newPhoneEdt'");
    target.newPhoneEdt = finder.castView(view, R.id.new_phone_edt, "field 'newPhoneEdt'");
    view = finder.findRequiredView(source, R.id.update_btn, "field 'updateBtn'");
    target.updateBtn = finder.castView(view, R.id.update_btn, "field 'updateBtn'");
  }

  @Override public void unbind(T target) {
    target.oldPhoneTv = null;
    target.newPhoneEdt = null;
    target.updateBtn = null;
  }
}
