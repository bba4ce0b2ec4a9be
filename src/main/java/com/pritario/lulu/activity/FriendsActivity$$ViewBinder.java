/*
 * Binds the friend list screen's views into the activity's fields: the list, the empty-state text,
 * its button and the layout holding them. Each view is found by id, must exist in the layout and
 * is cast to the field's type. unbind clears all four fields to null.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class FriendsActivity$$ViewBinder<T extends FriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_friends_tv, "field 'noFriendsTv'");
    target.noFriendsTv = finder.castView(view, R.id.no_friends_tv, "field 'noFriendsTv'");
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findRequiredView(source, R.id.no_friends_layout, "field 'noFriendsLayout'");
    target.noFriendsLayout = finder.castView(view, R.id.no_friends_layout, "field 'noFriendsLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.noFriendsTv = null;
    target.button = null;
    target.noFriendsLayout = null;
  }
}
