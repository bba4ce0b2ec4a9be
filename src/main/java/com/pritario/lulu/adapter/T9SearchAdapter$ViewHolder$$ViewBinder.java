/*
 * Fills a T9 search row holder's name and phone number views from the row's view, and clears them
 * again on unbind.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Binds the name and phone number of a T9 search row. Both ids must be in the row layout, or
 * findRequiredView fails.
 */
public class T9SearchAdapter$ViewHolder$$ViewBinder<T extends T9SearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.phone_number_tv, "field 'phoneNumberTv'");
        target.phoneNumberTv = finder.castView(view, R.id.phone_number_tv, "field 'phoneNumberTv'");
    }

    @Override
    public void unbind(T target) {
        // Clears both references so the holder no longer keeps the row's views alive.
        target.nameTv = null;
        target.phoneNumberTv = null;
    }
}
