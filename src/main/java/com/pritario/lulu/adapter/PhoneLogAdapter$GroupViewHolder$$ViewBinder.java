/*
 * Fills the five view fields of a PhoneLogAdapter.GroupViewHolder from an inflated group row, and
 * clears them so the holder no longer refers to the views.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class PhoneLogAdapter$GroupViewHolder$$ViewBinder<T extends PhoneLogAdapter.GroupViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: a missing id fails with the quoted field name, and castView
        // casts to the field's type, so avatar_iv must be a CircleImageView and save_btn a Button.
        view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
        target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.new_phone_tv, "field 'newPhoneTv'");
        target.newPhoneTv = finder.castView(view, R.id.new_phone_tv, "field 'newPhoneTv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
        view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'");
        target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    }

    @Override
    public void unbind(T target) {
        target.avatarIv = null;
        target.nameTv = null;
        target.newPhoneTv = null;
        target.timeTv = null;
        target.saveBtn = null;
    }
}
