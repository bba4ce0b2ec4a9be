/*
 * Serves a list of fragments supplied by the caller to a ViewPager by position, with the page
 * count taken from the list size. FragmentPagerAdapter keeps created fragments in the
 * FragmentManager, so getItem runs only for a page whose fragment is not already there.
 */
package com.pritario.lulu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ContactInfoPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ContactInfoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
