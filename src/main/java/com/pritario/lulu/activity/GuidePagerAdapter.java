/*
 * Pages a fixed array of ImageViews for a ViewPager in GuideActivity. instantiateItem attaches the
 * view at a position and returns that same view as the page key. isViewFromObject then matches
 * pages by identity, and destroyItem detaches the view again.
 */
package com.pritario.lulu.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GuidePagerAdapter extends PagerAdapter {

    private ImageView[] images;
    final GuideActivity activity;

    public GuidePagerAdapter(GuideActivity activity,ImageView[] images) {
        this.activity = activity;
        this.images = images;
    }


    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);

    }

    //获得当前界面数
    public int getCount() {
        return images.length;
    }

    //初始化Item

    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView instance is added again each time its page is instantiated, so
        // destroyItem must have removed it first, because adding a view that still has a parent
        // throws.
        container.addView(images[position]);
        return images[position];
    }

    //判断是否由对象生成界面
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
