/*
 * Shows a location message as text in the chat row. initViews appends the location layout and
 * gives the whole content area the side's bubble background; bind puts the message data into the
 * text view.
 */
package com.pritario.lulu.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.event.RefreshEvent;
import com.pritario.lulu.entity.MessageEntity;

import org.greenrobot.eventbus.EventBus;

public class ChatItemLocationHolder extends ChatItemHolder {

    protected TextView locationView;

    public ChatItemLocationHolder(Context context, ViewGroup parent, boolean isLeft) {
        super(context, parent, isLeft);
    }

    @Override
    public void initViews() {
        super.initViews();
        contentLayout.addView(View.inflate(getContext(), R.layout.chat_item_location,
                null));
        locationView = (TextView) itemView.findViewById(R.id.locationView);
        if (isLeft) {
            contentLayout.setBackgroundResource(R.drawable.chat_left_bg);
        } else {
            contentLayout.setBackgroundResource(R.drawable.chat_right_bg);
        }

        // A tap posts an empty RefreshEvent carrying no message, so subscribers cannot tell which
        // row was tapped.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshEvent event = new RefreshEvent();
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        MessageEntity entity = (MessageEntity) object;
        // The data string is shown as it is, without any parsing.
        locationView.setText(entity.getData());
    }
}
