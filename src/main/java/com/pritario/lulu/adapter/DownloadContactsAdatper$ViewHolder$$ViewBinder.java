/*
 * Binds the remark and phones text views of a downloaded-contact row into
 * DownloadContactsAdatper.ViewHolder by id, and findRequiredView throws if either view is missing.
 * unbind sets both fields back to null.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class DownloadContactsAdatper$ViewHolder$$ViewBinder<T extends DownloadContactsAdatper.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
        target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view = finder.findRequiredView(source, R.id.phones_tv, "field 'phonesTv'");
        target.phonesTv = finder.castView(view, R.id.phones_tv, "field 'phonesTv'");
    }

    @Override
    public void unbind(T target) {
        target.remarkTv = null;
        target.phonesTv = null;
    }
}
