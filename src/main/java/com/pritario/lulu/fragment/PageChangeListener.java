/*
 * Listens to LeftFragment's ViewPager and writes the page state straight into that fragment's
 * package-visible pageSelected field. It then mirrors the position onto MainActivity's top tabs.
 * Only onPageSelected acts; the scroll callbacks are empty.
 */
package com.pritario.lulu.fragment;

import android.support.v4.view.ViewPager;

import com.pritario.lulu.activity.MainActivity;

/**
 * Tracks LeftFragment's page: pageSelected is true on the call page (0). A swipe also moves
 * MainActivity's call/message top tab.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final LeftFragment leftFragment;

    PageChangeListener(LeftFragment leftFragment) {
        this.leftFragment = leftFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any page other than 0 clears the flag, e.g. swiping to page 1 sets pageSelected to
        // false.
        leftFragment.pageSelected = position == 0;
        // Also false when the fragment is detached and getActivity() returns null, so the tab
        // update is skipped then.
        if (leftFragment.getActivity() instanceof MainActivity) {
            ((MainActivity) leftFragment.getActivity()).selectTopTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
