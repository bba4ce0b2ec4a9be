/*
 * Contract between PinnedHeaderListView and its adapter: a header state for each first visible
 * position, and filling the header view for it.
 */
package com.pritario.lulu.wigets;

import android.view.View;

/**
 * Adapter of a PinnedHeaderListView. getPinnedHeaderState returns one of the states below for the
 * first visible position.
 */
public interface PinnedHeaderAdapter {
    int PINNED_HEADER_GONE = 0;
    int PINNED_HEADER_VISIBLE = 1;
    /**
     * With this state the list moves the header up along with its first row.
     */
    int PINNED_HEADER_PUSHED_UP = 2;

    int getPinnedHeaderState(int position);

    void configurePinnedHeader(View header, int position);
}
