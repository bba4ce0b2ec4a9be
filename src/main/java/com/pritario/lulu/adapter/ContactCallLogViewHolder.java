/*
 * Keeps the three views of one contact call log row. They are bound from the row view in the
 * constructor, so ContactCallLogAdapter can reuse them through the row's tag.
 */
package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

class ContactCallLogViewHolder {

    @Bind(R.id.call_log_type_iv)
    ImageView callLogTypeIv;
    @Bind(R.id.result_tv)
    TextView resultTv;
    @Bind(R.id.time_tv)
    TextView timeTv;

    ContactCallLogViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
