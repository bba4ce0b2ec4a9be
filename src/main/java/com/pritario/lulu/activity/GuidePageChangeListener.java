/*
 * Updates the guide's controls when the pager selects a page. On the last page it shows the
 * quick-start button and hides the dots. On any other page it hides the button and highlights that
 * page's dot. The last index is taken from dotViews.length, so the dot count must match the page
 * count.
 */
package com.pritario.lulu.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritario.lulu.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity guideActivity;

    GuidePageChangeListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 最后一页显示快速开始按钮并隐藏指示点
        if (position == guideActivity.dotViews.length - 1) {
            guideActivity.quickStartBtn.setVisibility(View.VISIBLE);
            guideActivity.dotLayout.setVisibility(View.GONE);
        } else {
            guideActivity.quickStartBtn.setVisibility(View.GONE);
            guideActivity.dotLayout.setVisibility(View.VISIBLE);

            // Only the dot at the current position is green, e.g. position 1 makes dot 1 green and
            // dots 0, 2 and 3 white.
            for(int i = 0; i < guideActivity.dotViews.length; ++i){
                if (i == position)
                    guideActivity.dotViews[i].setImageResource(R.drawable.dot_green);
                else
                    guideActivity.dotViews[i].setImageResource(R.drawable.dot_white);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
