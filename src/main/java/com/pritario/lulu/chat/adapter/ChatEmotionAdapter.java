/*
 * Fills a grid with emoji images. Each item is an emotion string; its first and last characters
 * are stripped to get a name, and EmojiParser turns that name into the bitmap shown. Rows are
 * inflated once and reused, and ViewCache finds the image view in a recycled row.
 */
package com.pritario.lulu.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.media.EmojiParser;
import com.pritario.lulu.chat.view.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class ChatEmotionAdapter extends BaseAdapter {

    private List<String> emotions = new ArrayList<String>();
    private Context context;

    public ChatEmotionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps in the list by reference and does not call notifyDataSetChanged, so callers must set
     * it before the grid reads it or notify the adapter themselves.
     */
    public void setEmotions(List<String> emotions) {
        this.emotions = emotions;
    }

    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chat_emotion_item, null);
        }

        ImageView imageView = (ImageView) ViewCache.findCachedView(convertView, R.id.emotionImageView);
        String item = (String) getItem(position);
        // Strip the enclosing delimiter characters to get the emoji name
        String emojiName = item.substring(1, item.length() - 1);
        imageView.setImageBitmap(EmojiParser.getEmojiBitmap(context, emojiName));

        return convertView;
    }

}
