package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Caches one moment row's views. It is stored as the row tag and reused when the row is recycled.
 */
class MomentsAdapter$ViewHolder {

    @Bind(R.id.text_tv)
    TextView textTv;
    @Bind(R.id.commit_tv)
    TextView commitTv;
    @Bind(R.id.like_iv)
    ImageView likeIv;
    @Bind(R.id.like_tv)
    TextView likeTv;

    /**
     * ButterKnife fills the annotated fields from this row view.
     */
    MomentsAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
