/*
 * Fills the five view fields of CallLogViewHolder from a row view. Each id is looked up as
 * required, so a layout lacking one fails with the named field, and the view is then cast to the
 * field's declared type.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class CallLogViewHolder$$ViewBinder<T extends com.pritario.lulu.adapter.CallLogViewHolder> implements ViewBinder<T> {
  /**
   * source is the row view passed to ButterKnife.bind(this, view) in the holder's constructor.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.iv_call_log_type, "field 'ivCallLogType'");
    target.ivCallLogType = finder.castView(view, R.id.iv_call_log_type, "field 'ivCallLogType'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_calldetail, "field 'ivCalldetail'");
    target.ivCalldetail = finder.castView(view, R.id.iv_calldetail, "field 'ivCalldetail'");
  }

  /**
   * Nulls the same five fields so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.ivCallLogType = null;
    target.tvLocation = null;
    target.tvTime = null;
    target.ivCalldetail = null;
  }
}
