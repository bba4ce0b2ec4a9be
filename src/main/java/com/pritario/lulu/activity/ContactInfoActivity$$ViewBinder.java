/*
 * Wires the contact-detail screen's views into ContactInfoActivity. bind finds each required id in
 * the source, casts it to the field's type and stores it, and unbind nulls the same eight fields.
 * This covers the avatar text and image, the avatar container, the pager that holds the two tabs,
 * the two tab labels and their underlines.
 */
package com.pritario.lulu.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;
import com.pritario.lulu.wigets.CircleImageView;

public class ContactInfoActivity$$ViewBinder<T extends ContactInfoActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent from the layout,
    // so the layout must provide all eight.
    view = finder.findRequiredView(source, R.id.avatar_tv, "field 'avatarTv'");
    target.avatarTv = finder.castView(view, R.id.avatar_tv, "field 'avatarTv'");
    view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
    target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.person_info_tv, "field 'personInfoTv'");
    target.personInfoTv = finder.castView(view, R.id.person_info_tv, "field 'personInfoTv'");
    view = finder.findRequiredView(source, R.id.call_log_tv, "field 'callLogTv'");
    target.callLogTv = finder.castView(view, R.id.call_log_tv, "field 'callLogTv'");
    view = finder.findRequiredView(source, R.id.tab_line1, "field 'tabLine1'");
    // The tab underlines are declared as plain View, so the found view is stored without a cast.
    target.tabLine1 = view;
    view = finder.findRequiredView(source, R.id.tab_line2, "field 'tabLine2'");
    target.tabLine2 = view;
  }

  @Override public void unbind(T target) {
    // Releases every view set in bind, leaving the fields null until the next bind.
    target.avatarTv = null;
    target.avatarIv = null;
    target.avatarLayout = null;
    target.viewPager = null;
    target.personInfoTv = null;
    target.callLogTv = null;
    target.tabLine1 = null;
    target.tabLine2 = null;
  }
}
