/*
 * Base holder for one chat row, shared by the text, image, audio and location holders. The
 * constructor inflates a left or right row layout, records the side and calls initViews, which
 * subclasses override to first collect the shared views and then append their own content into
 * contentLayout. bind fills the relative time, the avatar and the send-status area from a
 * MessageEntity; subclasses call it first and then fill their content. Time visibility is set
 * separately through setTimeVisible.
 */
package com.pritario.lulu.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.utils.TimeUtils;

import java.util.Date;

public class ChatItemHolder extends CommonViewHolder {
    public ImageView avatarView;
    public TextView timeView;
    public LinearLayout contentLayout;
    public FrameLayout statusLayout;
    public TextView statusView;
    public ProgressBar progressBar;
    public ImageView errorView;
    /**
     * Set in the constructor before initViews runs, so overrides can branch on it; it decides
     * which set of view ids is looked up.
     */
    protected boolean isLeft;

    /**
     * Holds the message from the latest bind; click listeners created once in initViews read it at
     * click time, so they act on whatever message the recycled row currently shows.
     */
    MessageEntity message;

    public ChatItemHolder(Context context, ViewGroup parent, boolean isLeft) {
        super(context, parent, isLeft ? R.layout.chat_item_left_layout
                : R.layout.chat_item_right_layout);
        this.isLeft = isLeft;
        // Called from the constructor, so subclass overrides run before the subclass constructor
        // body; any field they assign must not carry its own initializer, or Java would reset it
        // after this call returns.
        initViews();
    }

    /**
     * Each branch looks up the same seven views under left or right ids, so bind can use the
     * fields without knowing the side.
     */
    public void initViews() {
        if (isLeft) {
            avatarView = (ImageView) itemView
                    .findViewById(R.id.chat_left_iv_avatar);
            timeView = (TextView) itemView.findViewById(R.id.chat_left_tv_time);
            contentLayout = (LinearLayout) itemView
                    .findViewById(R.id.chat_left_layout_content);
            statusLayout = (FrameLayout) itemView
                    .findViewById(R.id.chat_left_layout_status);
            statusView = (TextView) itemView.findViewById(R.id.chat_left_tv_status);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.chat_left_progressbar);
            errorView = (ImageView) itemView.findViewById(R.id.chat_left_tv_error);
        } else {
            avatarView = (ImageView) itemView
                    .findViewById(R.id.chat_right_iv_avatar);
            timeView = (TextView) itemView
                    .findViewById(R.id.chat_right_tv_time);
            contentLayout = (LinearLayout) itemView
                    .findViewById(R.id.chat_right_layout_content);
            statusLayout = (FrameLayout) itemView
                    .findViewById(R.id.chat_right_layout_status);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.chat_right_progressbar);
            errorView = (ImageView) itemView
                    .findViewById(R.id.chat_right_tv_error);
            statusView = (TextView) itemView.findViewById(R.id.chat_right_tv_status);
        }
    }

    @Override
    public void bind(Object object) {
        message = (MessageEntity) object;
        // The Date constructor reads message.getTime() as epoch milliseconds.
        timeView.setText(TimeUtils.formatRelativeTime(new Date(message.getTime()), false));
        // anonymous conversations and senders missing from the friend cache show the default avatar
        boolean rawAvatar = message.getConversationType() != ConversationEntity.Type.ReceiveAnonymous;
        // The friend map is keyed by IM id and is looked up again on every bind, using the
        // message's object id.
        FriendEntity friend = FriendDao.getInstance().getFriendsByImId().get(message.getObjectId());
        if (isLeft) {
            if (rawAvatar && friend != null) {
                ImageLoader2.loadThumbnail(avatarView, friend.getAvatar());
            } else {
                avatarView.setImageResource(R.drawable.ic_contact_avatar);
            }
        } else {
            String imgPath = UserApi.getInstance().getUserInfo()
                    .getAvatar();
            ImageLoader2.loadThumbnail(avatarView, imgPath);
        }

        // Each status case sets every child it shows or hides, because recycled rows keep the
        // visibility left by their previous message; None hides the whole status area instead.
        switch (message.getStatus()) {
            case Failed: {
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
            break;
            case Success: {
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
            break;
            case Progress: {
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
            break;
            case None: {
                statusLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * bind never changes the time view's visibility, so callers must set it for every bound row.
     */
    public void setTimeVisible(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
