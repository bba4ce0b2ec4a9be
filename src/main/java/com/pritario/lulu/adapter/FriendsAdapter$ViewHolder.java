package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.wigets.CircleImageView;

/**
 * Same fields as ContactsAdapter$ViewHolder, since both inflate contact_item. They are
 * package-private so the binder can set them.
 */
class FriendsAdapter$ViewHolder {
    @Bind(R.id.avatar_iv)
    CircleImageView avatarIv;
    @Bind(R.id.avatar_tv)
    TextView avatarTv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.first_char_tv)
    TextView firstCharTv;
    @Bind(R.id.first_char_layout)
    LinearLayout firstCharLayout;
    @Bind(R.id.user_iv)
    ImageView userIv;

    FriendsAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
