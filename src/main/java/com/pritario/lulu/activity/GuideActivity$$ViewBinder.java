/*
 * Fills and clears GuideActivity's view pager: bind looks up the required view_pager view in the
 * source and casts it into the field, and unbind sets it back to null.
 */
package com.pritario.lulu.activity;

import android.view.View;

import com.pritario.lulu.R;

public class GuideActivity$$ViewBinder<T extends com.pritario.lulu.activity.GuideActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks this id, findRequiredView fails, using the field description in its
    // message.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
