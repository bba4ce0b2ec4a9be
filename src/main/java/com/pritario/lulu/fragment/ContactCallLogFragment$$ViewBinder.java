/*
 * Links the contact call log layout to ContactCallLogFragment: bind finds the required list view
 * by id and casts it into the field, and unbind clears that field.
 */
package com.pritario.lulu.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class ContactCallLogFragment$$ViewBinder<T extends ContactCallLogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
