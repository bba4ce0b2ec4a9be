/*
 * Wires the four views of the verification-code screen into CheckVerifyCodeActivity. bind looks up
 * each id in the given source, casts the view and stores it in the matching field, and unbind
 * clears those same fields.
 */
package com.pritario.lulu.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class CheckVerifyCodeActivity$$ViewBinder<T extends CheckVerifyCodeActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field if the id is missing, so
    // the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.send_phone_tv, "field 'sendPhoneTv'");
    target.sendPhoneTv = finder.castView(view, R.id.send_phone_tv, "field 'sendPhoneTv'");
    view = finder.findRequiredView(source, R.id.verify_code_edt, "field 'verifyCodeEdt'");
    target.verifyCodeEdt = finder.castView(view, R.id.verify_code_edt, "field 'verifyCodeEdt'");
    view = finder.findRequiredView(source, R.id.get_verify_code_btn, "field 'getVerifyCodeBtn'");
    target.getVerifyCodeBtn = finder.castView(view, R.id.get_verify_code_btn, "field 'getVerifyCodeBtn'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the fields set in bind, so the activity no longer holds the views after
    // unbinding.
    target.sendPhoneTv = null;
    target.verifyCodeEdt = null;
    target.getVerifyCodeBtn = null;
    target.okBtn = null;
  }
}
