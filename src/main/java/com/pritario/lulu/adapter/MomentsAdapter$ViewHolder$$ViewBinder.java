/*
 * Fills a MomentsAdapter.ViewHolder's four view fields from an inflated moment row and clears them
 * again; ButterKnife.bind in the holder's constructor leads here.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class MomentsAdapter$ViewHolder$$ViewBinder<T extends MomentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted field name
        // goes into that failure message; castView then casts the view to the field's declared
        // type.
        view = finder.findRequiredView(source, R.id.text_tv, "field 'textTv'");
        target.textTv = finder.castView(view, R.id.text_tv, "field 'textTv'");
        view = finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv'");
        target.commitTv = finder.castView(view, R.id.commit_tv, "field 'commitTv'");
        view = finder.findRequiredView(source, R.id.like_iv, "field 'likeIv'");
        target.likeIv = finder.castView(view, R.id.like_iv, "field 'likeIv'");
        view = finder.findRequiredView(source, R.id.like_tv, "field 'likeTv'");
        target.likeTv = finder.castView(view, R.id.like_tv, "field 'likeTv'");
    }

    @Override
    public void unbind(T target) {
        target.textTv = null;
        target.commitTv = null;
        target.likeIv = null;
        target.likeTv = null;
    }
}
