/*
 * Binds the seven views of the friend profile screen into the activity's fields. These are the
 * background image, avatar, background layout, detail list, both chat buttons and bottom layout.
 * Each is looked up by its id, must exist in the layout and is cast to the field's declared type.
 * The quoted field names appear only in the library's error messages. unbind sets every field back
 * to null so the activity no longer references the views, and it needs no order since each field
 * is cleared on its own.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class FriendInfoActivity$$ViewBinder<T extends FriendInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background_iv, "field 'backgroundIv'");
    target.backgroundIv = finder.castView(view, R.id.background_iv, "field 'backgroundIv'");
    view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
    target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
    view = finder.findRequiredView(source, R.id.background_layout, "field 'backgroundLayout'");
    target.backgroundLayout = finder.castView(view, R.id.background_layout, "field 'backgroundLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.real_name_chat_btn, "field 'realNameChatBtn'");
    target.realNameChatBtn = finder.castView(view, R.id.real_name_chat_btn, "field 'realNameChatBtn'");
    view = finder.findRequiredView(source, R.id.anonymous_chat_btn, "field 'anonymousChatBtn'");
    target.anonymousChatBtn = finder.castView(view, R.id.anonymous_chat_btn, "field 'anonymousChatBtn'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
  }

  @Override public void unbind(T target) {
    target.backgroundIv = null;
    target.avatarIv = null;
    target.backgroundLayout = null;
    target.listview = null;
    target.realNameChatBtn = null;
    target.anonymousChatBtn = null;
    target.bottomLayout = null;
  }
}
