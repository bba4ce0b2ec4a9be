/*
 * Looks up the four views that a ContactPersonInfoFragment uses in a given source, stores them in
 * the fragment's fields, and clears those fields again on unbind.
 */
package com.pritario.lulu.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pritario.lulu.R;

public class ContactPersonInfoFragment$$ViewBinder<T extends com.pritario.lulu.fragment.ContactPersonInfoFragment> implements ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an id is missing from source, so
   * every layout bound here must contain all four ids. castView then converts each view to the
   * type of its field.
   */
  @Override public void bind(final Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.anonymous_chat_btn, "field 'anonymousChatBtn'");
    target.anonymousChatBtn = finder.castView(view, R.id.anonymous_chat_btn, "field 'anonymousChatBtn'");
    view = finder.findRequiredView(source, R.id.real_name_chat_btn, "field 'realNameChatBtn'");
    target.realNameChatBtn = finder.castView(view, R.id.real_name_chat_btn, "field 'realNameChatBtn'");
    view = finder.findRequiredView(source, R.id.chat_btn_layout, "field 'chatBtnLayout'");
    target.chatBtnLayout = finder.castView(view, R.id.chat_btn_layout, "field 'chatBtnLayout'");
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
    target.phoneLayout = finder.castView(view, R.id.phone_layout, "field 'phoneLayout'");
  }

  /**
   * Nulling the fields drops the view references, so the fragment must not touch these fields
   * again until bind runs.
   */
  @Override public void unbind(T target) {
    target.anonymousChatBtn = null;
    target.realNameChatBtn = null;
    target.chatBtnLayout = null;
    target.phoneLayout = null;
  }
}
