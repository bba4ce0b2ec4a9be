/*
 * Fills the view fields of a MeFragment from an inflated layout and clears them again. bind looks
 * up each of the five views by resource id in source and casts it to the field's type. unbind sets
 * the same five fields back to null, so the fragment holds no view references between
 * onDestroyView and the next onCreateView.
 */
package com.pritario.lulu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class MeFragment$$ViewBinder<T extends com.pritario.lulu.fragment.MeFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted field name only
    // describes that failure.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
    target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
    view = finder.findRequiredView(source, R.id.my_info_layout, "field 'myInfoLayout'");
    target.myInfoLayout = finder.castView(view, R.id.my_info_layout, "field 'myInfoLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.qr_code_iv, "field 'qrCodeIv'");
    target.qrCodeIv = finder.castView(view, R.id.qr_code_iv, "field 'qrCodeIv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.avatarIv = null;
    target.myInfoLayout = null;
    target.listview = null;
    target.qrCodeIv = null;
  }
}
