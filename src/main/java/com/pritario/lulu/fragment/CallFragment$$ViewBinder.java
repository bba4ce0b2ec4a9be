/*
 * Connects the call screen's layout to CallFragment's fields. bind looks up the list, T9 keyboard
 * and progress bar by id, casts each one and stores it on the target. findRequiredView makes
 * binding fail if any of these ids is missing from the inflated layout.
 */
package com.pritario.lulu.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.wigets.T9KeyboardView;

public class CallFragment$$ViewBinder<T extends CallFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.t9_keyboard, "field 't9Keyboard'");
    target.t9Keyboard = finder.castView(view, R.id.t9_keyboard, "field 't9Keyboard'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  /**
   * CallFragment.onDestroyView calls this through ButterKnife.unbind, so the fragment stops
   * holding the destroyed view hierarchy; after it, the three fields are null.
   */
  @Override
  public void unbind(T target) {
    target.listview = null;
    target.t9Keyboard = null;
    target.progressBar = null;
  }
}
