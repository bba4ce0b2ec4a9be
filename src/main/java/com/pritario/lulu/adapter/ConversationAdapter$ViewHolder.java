package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Fields are package-private so the binder in this package can set them. The constructor binds
 * them from the row view.
 */
class ConversationAdapter$ViewHolder {
    @Bind(R.id.conversation_layout)
    RelativeLayout conversationLayout;
    @Bind(R.id.avatar_iv)
    ImageView avatarIv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.message_tv)
    TextView messageTv;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.unread_count_tv)
    TextView unreadCountTv;

    ConversationAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
