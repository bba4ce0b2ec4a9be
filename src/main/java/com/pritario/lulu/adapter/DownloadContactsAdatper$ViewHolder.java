package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Package-private fields, set by the binder when the constructor binds the row.
 */
class DownloadContactsAdatper$ViewHolder {
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.phones_tv)
    TextView phonesTv;

    DownloadContactsAdatper$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
