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
 * Fields are package-private so the binder in this package can assign them. The constructor fills
 * them from the row view.
 */
class ContactsAdapter$ViewHolder {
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

    ContactsAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
