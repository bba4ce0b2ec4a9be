package com.pritario.lulu.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

/**
 * Holds one grid cell's image view, stored in the cell's tag.
 */
class PhotoGridViewAdapter$ViewHolder {

    @Bind(R.id.photo_iv)
    ImageView photoIv;

    PhotoGridViewAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
