/*
 * Connects the six views of a conversation row to ConversationAdapter.ViewHolder when the holder
 * is built, and detaches them on unbind. conversationLayout is the row container, whose background
 * the adapter sets for each conversation type.
 */
package com.pritario.lulu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Fills each ConversationAdapter.ViewHolder field from the conversation_list_item row by view id.
 * findRequiredView throws if an id is missing and names the quoted field. castView casts the found
 * view to the field's type.
 */
public class ConversationAdapter$ViewHolder$$ViewBinder<T extends ConversationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Fields are assigned one at a time in this order. If an id is missing, the exception stops
     * binding at that field, and every later field stays unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.conversation_layout, "field 'conversationLayout'");
        target.conversationLayout = finder.castView(view, R.id.conversation_layout, "field 'conversationLayout'");
        view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
        target.avatarIv = finder.castView(view, R.id.avatar_iv, "field 'avatarIv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.message_tv, "field 'messageTv'");
        target.messageTv = finder.castView(view, R.id.message_tv, "field 'messageTv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
        view = finder.findRequiredView(source, R.id.unread_count_tv, "field 'unreadCountTv'");
        target.unreadCountTv = finder.castView(view, R.id.unread_count_tv, "field 'unreadCountTv'");
    }

    /**
     * Clears all six references to the row's views. getView would fail on any of these fields
     * until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.conversationLayout = null;
        target.avatarIv = null;
        target.nameTv = null;
        target.messageTv = null;
        target.timeTv = null;
        target.unreadCountTv = null;
    }
}
