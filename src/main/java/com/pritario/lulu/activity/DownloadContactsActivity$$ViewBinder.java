/*
 * Finds the list view by id for the download screen, casts it into listView on bind and clears the
 * field on unbind.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class DownloadContactsActivity$$ViewBinder<T extends DownloadContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
