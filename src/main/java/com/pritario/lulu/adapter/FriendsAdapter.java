/*
 * Shows friends in a plain list using the contact_item layout. Each row shows the friend's real
 * name, the loaded avatar image and the user icon. The friend list is kept by reference, and each
 * row's position doubles as its item id.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.wigets.CircleImageView;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    private Context context;

    /**
     * 好友列表
     */
    private List<FriendEntity> friends;

    /**
     * friends must be non-null, since getCount reads its size. Later changes to the list appear
     * once the adapter is notified.
     */
    public FriendsAdapter(Context context, List<FriendEntity> friends) {
        this.context = context;
        this.friends = friends;
    }

    public FriendEntity getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row brings its holder in the tag, so views are looked up only once per
        // inflated row.
        if (view == null) {
            view = View.inflate(context, R.layout.contact_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        FriendEntity friend = this.friends.get(position);

        // 姓名
        holder.nameTv.setText(friend.getReal_name());

        // 头像
        holder.avatarTv.setVisibility(View.GONE);
        // Every friend row uses the image avatar, so the letter avatar is hidden and the user icon
        // shown on every row. firstCharLayout is never touched here, so it keeps its visibility as
        // inflated.
        holder.avatarIv.setVisibility(View.VISIBLE);
        ImageLoader2.loadThumbnail(holder.avatarIv, friend.getAvatar());

        // 用户图标
        holder.userIv.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Same fields as ContactsAdapter.ViewHolder, since both inflate contact_item. They are
     * package-private so the binder can set them.
     */
    static class ViewHolder {
        @Bind(R.id.avatar_iv)
        CircleImageView avatarIv;
        @Bind(R.id.avatar_tv)
        TextView avatarTv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.first_char_tv)
        TextView firstCharTv;
        @Bind(R.id.first_char_layout)
        LinearLayout firstCharLayout;
        @Bind(R.id.user_iv)
        ImageView userIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
