/*
 * Shows an image message as a thumbnail inside the chat row and reports taps through the EventBus.
 * initViews appends an image layout to the shared content area and picks the bubble background by
 * side; bind turns the message data into a loadable URL and passes it to ImageLoader2. Taps post a
 * MessageEvent carrying the holder's current message.
 */
package com.pritario.lulu.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.event.MessageEvent;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.utils.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

public class ChatItemImageHolder extends ChatItemHolder {

    protected ImageView imageView;

    public ChatItemImageHolder(Context context, ViewGroup parent, boolean isLeft) {
        super(context, parent, isLeft);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (isLeft) {
            contentLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_image_layout,
                    null));
            imageView = (ImageView) itemView
                    .findViewById(R.id.chat_item_left_image_view);
            imageView.setBackgroundResource(R.drawable.chat_left_bg);
        } else {
            contentLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_image_layout,
                    null));
            imageView = (ImageView) itemView
                    .findViewById(R.id.chat_item_left_image_view);
            imageView.setBackgroundResource(R.drawable.chat_right_bg);
        }

        // The listener is attached once per holder and reads message only when clicked, so it
        // posts the most recently bound entity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEvent event = new MessageEvent();
                event.entity = message;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        MessageEntity entity = (MessageEntity) object;
        if (entity != null) {
            // Empty data skips loading, leaving the image view as the recycled row left it.
            if (!TextUtils.isEmpty(entity.getData())) {
                String url = null;
                if (entity.getDirection() == MessageEntity.Direction.Send) {
                    url = "file://" + entity.getData();
                } else {
                    url = entity.getData();
                }
                // Loader failures are printed and swallowed so that one bad image does not stop
                // the row from binding.
                try {
                    ImageLoader2.loadThumbnail(imageView, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
