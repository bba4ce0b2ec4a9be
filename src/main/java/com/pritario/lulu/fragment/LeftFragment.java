/*
 * Hosts a two-page pager, with the call page at index 0 and the message page at index 1, built in
 * onActivityCreated through the child fragment manager. The show methods switch pages without
 * animation and need the view bound, between onCreateView and onDestroyView. A page change
 * listener created with this fragment is added when the pager is set up and removed before the
 * view is unbound.
 */
package com.pritario.lulu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends BaseFragment {


    @Bind(R.id.viewpager)
    ViewPager viewpager;
    private List<Fragment> fragments;

    private CallFragment callFragment;
    private MessageFragment messageFragment;

    private PageChangeListener pageChangeListener;

    /**
     * Package-visible, so code in this package can set it; isPageSelected only reads it.
     */
    boolean pageSelected;

    public void showCallTab() {

        viewpager.setCurrentItem(0, false);
    }

    public void showMessageTab() {

        viewpager.setCurrentItem(1, false);
    }

    public boolean isPageSelected() {
        return pageSelected;
    }

    public CallFragment getCallFragment() {
        return callFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callFragment = new CallFragment();
        messageFragment = new MessageFragment();
        fragments = new ArrayList<>();
        fragments.add(callFragment);
        fragments.add(messageFragment);
        // The child fragment manager makes both pages belong to this fragment.
        viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
        pageChangeListener = new PageChangeListener(this);
        viewpager.addOnPageChangeListener(pageChangeListener);
        viewpager.setCurrentItem(0, false);
        // The pager is already at page 0, and ViewPager fires no selection callback when the page
        // does not change, so the listener is called directly for the first page.
        pageChangeListener.onPageSelected(0);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed before unbind, which sets viewpager to null.
        viewpager.removeOnPageChangeListener(pageChangeListener);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


}
