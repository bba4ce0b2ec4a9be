/*
 * Binds the four views of the contacts backup screen into the activity's fields, and clears them
 * again. bind finds each view by its id with findRequiredView, which fails when the layout lacks
 * that id. It then casts the view to the field's declared type. The quoted field name in each
 * description string is only used in the library's error messages. unbind sets every field back to
 * null so the activity stops holding the views.
 */
package com.pritario.lulu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

public class ContactsBackupActivity$$ViewBinder<T extends ContactsBackupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_contacts_num_tv, "field 'locationContactsNumTv'");
    target.locationContactsNumTv = finder.castView(view, R.id.location_contacts_num_tv, "field 'locationContactsNumTv'");
    view = finder.findRequiredView(source, R.id.start_upload_btn, "field 'startUploadBtn'");
    target.startUploadBtn = finder.castView(view, R.id.start_upload_btn, "field 'startUploadBtn'");
    view = finder.findRequiredView(source, R.id.network_contacts_num_tv, "field 'networkContactsNumTv'");
    target.networkContactsNumTv = finder.castView(view, R.id.network_contacts_num_tv, "field 'networkContactsNumTv'");
    view = finder.findRequiredView(source, R.id.start_download_btn, "field 'startDownloadBtn'");
    target.startDownloadBtn = finder.castView(view, R.id.start_download_btn, "field 'startDownloadBtn'");
  }

  @Override public void unbind(T target) {
    target.locationContactsNumTv = null;
    target.startUploadBtn = null;
    target.networkContactsNumTv = null;
    target.startDownloadBtn = null;
  }
}
