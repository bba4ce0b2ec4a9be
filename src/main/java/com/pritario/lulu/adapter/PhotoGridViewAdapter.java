/*
 * Feeds a grid of image cells, one per string in the given list, recycling cells through a
 * ViewHolder kept in each view's tag.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;

import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {

    private Context context;

    private List<String> photos;

    /**
     * Keeps the caller's list itself, so the list must be non-null, and any change to it shows
     * only after the grid redraws.
     */
    public PhotoGridViewAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_comment_photo_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image depends only on the position, not on the string there: with three entries,
        // cells 0 and 1 show ic_contact_avatar and cell 2 shows ic_launcher.
        if (position == photos.size() - 1) {
            holder.photoIv.setImageResource(R.mipmap.ic_launcher);
        } else {
            holder.photoIv.setImageResource(R.drawable.ic_contact_avatar);
        }
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.photo_iv)
        ImageView photoIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
