/*
 * Fills the list view and connection-state banner fields of a MessageFragment by resource id and
 * casts each to its field type. unbind nulls both, so no view is held after the view is destroyed.
 */
package com.pritario.lulu.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class MessageFragment$$ViewBinder<T extends com.pritario.lulu.fragment.MessageFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Fails when the id is missing from source, naming the field in the message.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.im_client_state_view, "field 'imClientStateView'");
    target.imClientStateView = finder.castView(view, R.id.im_client_state_view, "field 'imClientStateView'");
  }

  @Override
  public void unbind(T target) {
    target.listview = null;
    target.imClientStateView = null;
  }
}
