/*
 * Holds the views of one call log row. The constructor binds them from the row view through
 * ButterKnife, and CallLogAdapter keeps the holder in the row's tag for reuse.
 */
package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

class CallLogViewHolder {

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.iv_call_log_type)
    ImageView ivCallLogType;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.iv_calldetail)
    ImageView ivCalldetail;

    CallLogViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
