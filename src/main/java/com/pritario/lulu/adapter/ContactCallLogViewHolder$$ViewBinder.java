/*
 * Binds the icon, result and time views of ContactCallLogViewHolder from a row view, requiring
 * each id and casting it to the field's declared type. unbind nulls all three so the holder drops
 * its view references.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class ContactCallLogViewHolder$$ViewBinder<T extends com.pritario.lulu.adapter.ContactCallLogViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here, with the field named in the error.
    view = finder.findRequiredView(source, R.id.call_log_type_iv, "field 'callLogTypeIv'");
    target.callLogTypeIv = finder.castView(view, R.id.call_log_type_iv, "field 'callLogTypeIv'");
    view = finder.findRequiredView(source, R.id.result_tv, "field 'resultTv'");
    target.resultTv = finder.castView(view, R.id.result_tv, "field 'resultTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
  }

  @Override public void unbind(T target) {
    target.callLogTypeIv = null;
    target.resultTv = null;
    target.timeTv = null;
  }
}
