package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.wigets.CircleImageView;

/**
 * Holds one contact row's views. The letter and image avatars share a slot, and getView shows one
 * of them at a time.
 */
class SearchAdapter$ViewHolder {
    @Bind(R.id.avatar_tv)
    TextView avatarTv;
    @Bind(R.id.avatar_iv)
    CircleImageView avatarIv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.phone_number_tv)
    TextView phoneNumberTv;
    @Bind(R.id.user_iv)
    ImageView userIv;

    /**
     * The owning adapter, passed in when the row is created.
     */
    final SearchAdapter adapter;

    SearchAdapter$ViewHolder(SearchAdapter adapter, View view) {
        this.adapter = adapter;
        ButterKnife.bind(this, view);
    }
}
