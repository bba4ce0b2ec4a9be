/*
 * Shows a text message with emoji: initViews appends a side-specific text layout into the shared
 * content area, and bind passes the message data through EmojiParser before setting it.
 */
package com.pritario.lulu.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.media.EmojiParser;
import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.MessageEntity;

public class ChatItemTextHolder extends ChatItemHolder {

    protected TextView textView;

    public ChatItemTextHolder(Context context, ViewGroup parent, boolean isLeft) {
        super(context, parent, isLeft);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Left and right use separate layouts with different text view ids, so the field must be
        // looked up inside the matching branch.
        if (isLeft) {
            contentLayout.addView(View.inflate(getContext(), R.layout.chat_item_left_text_layout,
                    null));
            textView = (TextView) itemView
                    .findViewById(R.id.chat_left_text_tv_content);
        } else {
            contentLayout.addView(View.inflate(getContext(), R.layout.chat_item_right_text_layout,
                    null));
            textView = (TextView) itemView
                    .findViewById(R.id.chat_right_text_tv_content);
        }
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        MessageEntity entity = (MessageEntity) object;
        if (entity != null) {
            // Parsing uses the application context rather than the row's own context.
            textView.setText(EmojiParser.parse(App.getAppContext(), entity.getData()));
        }
    }
}
