/*
 * Binds DiscoverFragment's list and refresh layout fields to their views by id, where a missing
 * view is an error naming the field, and unbind sets both back to null.
 */
package com.pritario.lulu.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.listview = null;
        target.refreshLayout = null;
    }
}
