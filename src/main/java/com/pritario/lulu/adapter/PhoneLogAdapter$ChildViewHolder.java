package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Holds the old-number text view of one child row, kept in the row tag.
 */
class PhoneLogAdapter$ChildViewHolder {

    @Bind(R.id.phone_tv)
    TextView phoneTv;

    PhoneLogAdapter$ChildViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
