/*
 * Binds the one image view of a PhotoGridViewAdapter.ViewHolder and clears it on unbind; a layout
 * without photo_iv makes the lookup fail with the field name quoted.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class PhotoGridViewAdapter$ViewHolder$$ViewBinder<T extends PhotoGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo_iv, "field 'photoIv'");
        target.photoIv = finder.castView(view, R.id.photo_iv, "field 'photoIv'");
    }

    @Override
    public void unbind(T target) {
        target.photoIv = null;
    }
}
