/*
 * Lists moment entries in an Android list, where each row shows the moment's text, its comment
 * count, and a like icon with a count. Rows are recycled through a ViewHolder stored in the view's
 * tag. Tapping the icon flips the like state on the entity itself, then redraws the list from that
 * entity.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.entity.MomentEntity;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends BaseAdapter {

    private Context context;

    private List<MomentEntity> moments;

    public MomentsAdapter(Context context) {
        this.context = context;
        moments = new ArrayList<>();
    }

    public MomentEntity getMoment(int position) {
        return moments.get(position);
    }

    /**
     * Keeps the given list itself rather than a copy and redraws at once; the list must not be
     * null, since getCount reads its size.
     */
    public void setMoments(List<MomentEntity> moments) {
        this.moments = moments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return moments.size();
    }

    @Override
    public Object getItem(int position) {
        return getMoment(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.moment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MomentEntity entity = moments.get(position);
        holder.textTv.setText(entity.getText());

        // Appending an empty string turns the count into its decimal text; passing the int
        // straight to setText would be read as a string resource id.
        holder.commitTv.setText(entity.getCommitCount()+"");

        // Toggles the like state and adjusts the like count accordingly
        holder.likeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a recycled row acts on its current
                // entity. For example, liked with 5 likes becomes unliked with 4, and a second tap
                // restores liked with 5.
                if (entity.isLike()) {
                    entity.setIsLike(false);
                    entity.setLikeCount(entity.getLikeCount() - 1);
                } else {
                    entity.setIsLike(true);
                    entity.setLikeCount(entity.getLikeCount() + 1);
                }
                notifyDataSetChanged();
            }
        });
        holder.likeIv.setImageResource(entity.isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
        holder.likeTv.setText(entity.getLikeCount()+"");
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.text_tv)
        TextView textTv;
        @Bind(R.id.commit_tv)
        TextView commitTv;
        @Bind(R.id.like_iv)
        ImageView likeIv;
        @Bind(R.id.like_tv)
        TextView likeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
