/*
 * Pages through a fixed list of prebuilt views. Each page adds the view at its position to the
 * container and removes it when the pager discards it. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.pritario.lulu.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ChatEmotionPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<View>();

    public ChatEmotionPagerAdapter(List<View> views) {
        // Keeps the list by reference, so a later change to it needs notifyDataSetChanged on this
        // adapter.
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
