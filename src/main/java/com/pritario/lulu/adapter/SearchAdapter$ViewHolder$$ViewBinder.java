/*
 * Fills the five view fields of a SearchAdapter.ViewHolder from an inflated contact row and nulls
 * them on unbind, so the holder lets go of the views.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class SearchAdapter$ViewHolder$$ViewBinder<T extends SearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id is required, and castView casts to the declared field type, so avatar_iv must be
        // a CircleImageView; a missing id fails with the quoted field name, and the holder's
        // adapter field is not touched here.
        view = finder.findRequiredView(source, R.id.avatar_tv, "field 'avatarTv'");
        target.avatarTv = finder.castView(view, R.id.avatar_tv, "field 'avatarTv'");
        view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
        target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.phone_number_tv, "field 'phoneNumberTv'");
        target.phoneNumberTv = finder.castView(view, R.id.phone_number_tv, "field 'phoneNumberTv'");
        view = finder.findRequiredView(source, R.id.user_iv, "field 'userIv'");
        target.userIv = finder.castView(view, R.id.user_iv, "field 'userIv'");
    }

    @Override
    public void unbind(T target) {
        target.avatarTv = null;
        target.avatarIv = null;
        target.nameTv = null;
        target.phoneNumberTv = null;
        target.userIv = null;
    }
}
