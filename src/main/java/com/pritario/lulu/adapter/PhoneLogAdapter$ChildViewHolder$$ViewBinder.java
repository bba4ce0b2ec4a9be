/*
 * Binds and releases the single phone text view of a PhoneLogAdapter.ChildViewHolder; a layout
 * without phone_tv makes the lookup fail, naming the field in the message.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class PhoneLogAdapter$ChildViewHolder$$ViewBinder<T extends PhoneLogAdapter.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phone_tv, "field 'phoneTv'");
        target.phoneTv = finder.castView(view, R.id.phone_tv, "field 'phoneTv'");
    }

    @Override
    public void unbind(T target) {
        target.phoneTv = null;
    }
}
