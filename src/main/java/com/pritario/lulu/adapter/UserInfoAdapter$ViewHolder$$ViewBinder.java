/*
 * Fills a user info row holder's label and value views from the row's view, and clears them again
 * on unbind.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Binds the label and value of a user info row. Both ids must be in the row layout, or
 * findRequiredView fails.
 */
public class UserInfoAdapter$ViewHolder$$ViewBinder<T extends UserInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.value_tv, "field 'valueTv'");
        target.valueTv = finder.castView(view, R.id.value_tv, "field 'valueTv'");
    }

    @Override
    public void unbind(T target) {
        // Clears both references so the holder no longer keeps the row's views alive.
        target.nameTv = null;
        target.valueTv = null;
    }
}
