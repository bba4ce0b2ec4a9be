/*
 * Binds LeftFragment's view pager field by id, failing when the view is absent, and clears it in
 * unbind.
 */
package com.pritario.lulu.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class LeftFragment$$ViewBinder<T extends LeftFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    @Override
    public void unbind(T target) {
        target.viewpager = null;
    }
}
