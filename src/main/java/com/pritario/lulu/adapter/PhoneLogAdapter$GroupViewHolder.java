package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.wigets.CircleImageView;

/**
 * Caches a group row's avatar, name, new number, time and save button. It is stored as the row tag
 * for reuse.
 */
class PhoneLogAdapter$GroupViewHolder {

    @Bind(R.id.avatar_iv)
    CircleImageView avatarIv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.new_phone_tv)
    TextView newPhoneTv;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.save_btn)
    Button saveBtn;

    PhoneLogAdapter$GroupViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
