/*
 * Binds the six views of a contacts row into the holder's fields and releases them again.
 * ButterKnife.bind, called from the holder's constructor, finds this class by its name and runs
 * bind once for each inflated row, and unbind clears the same fields.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Fills each ContactsAdapter.ViewHolder field from the contact_item row by view id. The layout
 * must contain all six ids, since findRequiredView throws otherwise and puts the quoted field name
 * into that error.
 */
public class ContactsAdapter$ViewHolder$$ViewBinder<T extends ContactsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair first finds the view under source, then casts it to the declared type of the
     * target field. If the layout has the wrong view class under an id, binding fails at that
     * field, and the quoted name appears in the error.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
        target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
        view = finder.findRequiredView(source, R.id.avatar_tv, "field 'avatarTv'");
        target.avatarTv = finder.castView(view, R.id.avatar_tv, "field 'avatarTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.first_char_tv, "field 'firstCharTv'");
        target.firstCharTv = finder.castView(view, R.id.first_char_tv, "field 'firstCharTv'");
        view = finder.findRequiredView(source, R.id.first_char_layout, "field 'firstCharLayout'");
        target.firstCharLayout = finder.castView(view, R.id.first_char_layout, "field 'firstCharLayout'");
        view = finder.findRequiredView(source, R.id.user_iv, "field 'userIv'");
        target.userIv = finder.castView(view, R.id.user_iv, "field 'userIv'");
    }

    /**
     * Nulls the same six fields in the same order bind sets them, so the holder no longer refers
     * to the row's views. Until bind runs again, reading any of these fields gives null.
     */
    @Override
    public void unbind(T target) {
        target.avatarIv = null;
        target.avatarTv = null;
        target.nameTv = null;
        target.firstCharTv = null;
        target.firstCharLayout = null;
        target.userIv = null;
    }
}
