/*
 * Parses emoji codes in any non-empty text set on this field into the form EmojiParser returns.
 * Null or empty text goes to EditText unchanged.
 */
package com.pritario.lulu.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pritario.lulu.chat.media.EmojiParser;

public class EmotionEditText  extends EditText {
    public EmotionEditText(Context context) {
        super(context);
    }
    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            super.setText(EmojiParser.parse(getContext(), text.toString()), type);
        } else {
            super.setText(text, type);
        }
    }
}
