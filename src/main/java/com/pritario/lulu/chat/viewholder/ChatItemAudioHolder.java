/*
 * Renders a voice message row: after the base class builds the shared avatar, time and status
 * views, initViews inflates an audio layout into the content area, and bind hands the message's
 * data path to a PlayButton.
 */
package com.pritario.lulu.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.media.MessageConverter;
import com.pritario.lulu.chat.view.PlayButton;
import com.pritario.lulu.entity.MessageEntity;

public class ChatItemAudioHolder extends ChatItemHolder {

    protected PlayButton playButton;

    public ChatItemAudioHolder(Context context, ViewGroup parent, boolean isLeft) {
        super(context, parent, isLeft);
    }

    @Override
    public void initViews() {
        super.initViews();
        contentLayout.addView(View.inflate(getContext(), R.layout.chat_item_audio,
                null));
        playButton = (PlayButton) itemView.findViewById(R.id.playBtn);
        if (isLeft) {
            playButton.setBackgroundResource(R.drawable.chat_left_bg);
        } else {
            playButton.setBackgroundResource(R.drawable.chat_right_bg);
        }
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        MessageEntity entity = (MessageEntity) object;
        boolean send = MessageConverter.isSend(entity);
        // The button's side comes from whether the message was sent, not from isLeft, so a
        // received message marks the button as left even though its background was chosen by the
        // row side.
        playButton.setLeftSide(!send);
        playButton.setPath(entity.getData());
    }
}
