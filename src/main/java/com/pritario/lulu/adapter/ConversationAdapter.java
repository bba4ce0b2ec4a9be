/*
 * Renders the conversation list. Each row shows a title, avatar and background chosen from the
 * conversation type and whether the other side is a known friend, together with the last message,
 * a relative time and an unread badge. Friend data comes from a map keyed by IM id, taken from
 * FriendDao in the constructor and looked up with each conversation's object id. The conversation
 * list starts empty, and setConversations replaces it as a whole and redraws.
 */
package com.pritario.lulu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.chat.media.MessageConverter;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends BaseAdapter {
    private Context context;

    // 所有会话
    private List<ConversationEntity> conversations;

    // Id为key的好友
    private Map<String, FriendEntity> friendsById;

    public ConversationAdapter(Context context) {
        this.context = context;
        conversations = new ArrayList<>();

        // The constructor is the only place this map is assigned. getView looks friends up by
        // conversation object id, so that id must be the same IM id the map uses as key.
        friendsById = FriendDao.getInstance().getFriendsByImId();
    }

    public ConversationEntity getConversation(int position) {
        return conversations.get(position);
    }

    /**
     * Keeps the given list by reference. It must not be null, since getCount reads its size.
     */
    public void setConversations(List<ConversationEntity> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.conversation_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ConversationEntity conversation = conversations.get(position);
        LogUtils.logVerbose("conversationAdapter", conversation.getObjectId() + "<==getObjectId");
        // 有缓存好友，则显示真实姓名和头像(真实，匿名发送)
        // 根据id获得好友
        FriendEntity friend = friendsById.get(conversation.getObjectId());
        // The conversation type is always passed to buildConversationTitle, but the friend's real
        // name is passed only when the object id matches a cached friend.
        if (friend != null) { // 对方是好友，显示真实姓名
            holder.nameTv.setText(MessageConverter.buildConversationTitle(conversation.getType(), friend.getReal_name()));
        } else { // 对方不是好友
            holder.nameTv.setText(MessageConverter.buildConversationTitle(conversation.getType(), null));
        }

        // A reused row starts plain, with the default avatar.
        holder.conversationLayout.setBackgroundResource(0);
        holder.avatarIv.setImageResource(R.drawable.ic_contact_avatar);
        // Only RealName with a known friend overrides the built title with the bare real name.
        // SendAnonymous keeps the built title but shows the friend's avatar, if any, on the
        // anonymous background, and ReceiveAnonymous keeps the default avatar. Any other type
        // keeps the defaults reset above.
        switch (conversation.getType()) {
            case RealName: // 原有好友
                if (friend != null) {
                    // 显示对方真实头像
                    ImageLoader2.loadThumbnail(holder.avatarIv, friend.getAvatar());
                    // 本地真实名字
                    holder.nameTv.setText(friend.getReal_name());
                }
                break;
            case SendAnonymous: // 我发送过来的匿名会话
                // 显示对方真实头像
                if (friend != null) {
                    ImageLoader2.loadThumbnail(holder.avatarIv, friend.getAvatar());
                }
                holder.conversationLayout.setBackgroundColor(this.context.getResources().getColor(R.color.chat_anonymous_conversation_bg));
                break;
            case ReceiveAnonymous: // 收到的匿名会话
                // 显示默认头像
                holder.avatarIv.setImageResource(R.drawable.ic_contact_avatar);
                break;
            default:
        }

        holder.messageTv.setText(conversation.getLastMessage());
        // The Date constructor reads getTime as milliseconds since the epoch.
        holder.timeTv.setText(TimeUtils.formatRelativeTime(new Date(conversation.getTime()), false));
        // The badge is hidden at zero or below. Its text is set either way, so a visible badge on
        // a reused row never shows an old count.
        holder.unreadCountTv.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unreadCountTv.setText(conversation.getUnreadCount() + "");
        return view;
    }

    /**
     * ConversationAdapter$ViewHolder$$ViewBinder fills these fields when the constructor calls
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @Bind(R.id.conversation_layout)
        RelativeLayout conversationLayout;
        @Bind(R.id.avatar_iv)
        ImageView avatarIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.message_tv)
        TextView messageTv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.unread_count_tv)
        TextView unreadCountTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
