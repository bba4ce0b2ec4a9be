/*
 * Keeps one extra view, the header, outside the list's children and paints it over the rows after
 * they are drawn. onMeasure and onLayout size the header and place it at the top.
 * updatePinnedHeader asks the adapter for the state of a position, lets the adapter fill the
 * header, and moves the header up while a section's last row leaves. dispatchDraw then paints the
 * header at its current top. Pinning needs both setPinnedHeaderView and an adapter that implements
 * PinnedHeaderAdapter; with either missing, updatePinnedHeader returns early and nothing is
 * pinned.
 */
package com.pritario.lulu.wigets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned over its top. The header is not a list row; the
 * PinnedHeaderAdapter fills it and says whether it is hidden, shown, or pushed up by the next
 * section. The adapter's onScroll calls updatePinnedHeader with the first visible position.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Null when the adapter does not implement PinnedHeaderAdapter.
     */
    private PinnedHeaderAdapter pinnedHeaderAdapter;
    private View headerView;
    /**
     * Set only by updatePinnedHeader and read by dispatchDraw; false until the first update.
     */
    private boolean headerVisible;
    /**
     * Measured size of the header, reused by every later layout call on it.
     */
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Checked on every setAdapter, so switching to a plain adapter turns pinning off.
        pinnedHeaderAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not added as a child, so it has to be measured here against the list's
            // own specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // The header is placed at the top and then refreshed for the current first row, so it
            // is correct after every layout and not only after scrolling.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    public void updatePinnedHeader(int position) {
        if (headerView == null || pinnedHeaderAdapter == null) {
            return;
        }
        switch (pinnedHeaderAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                pinnedHeaderAdapter.configurePinnedHeader(headerView, position);
                // The header is laid out again only if a push moved it, which avoids a layout call
                // on every scroll.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child yet, the previous visibility is kept.
                if (firstView != null) {
                    // The last row of a section pushes the header up by the part it no longer covers.
                    int bottom = firstView.getBottom();
                    // Example: a 40 px header and a first row whose bottom is at 25 px give y =
                    // -15. The header then spans -15 to 25, so its bottom follows the row out. A
                    // bottom of 40 or more leaves the header at 0.
                    int y = bottom < headerHeight ? bottom - headerHeight : 0;
                    pinnedHeaderAdapter.configurePinnedHeader(headerView, position);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
        }
        // Redraws every time so dispatchDraw paints the new state.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the header is painted over them.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            canvas.save();
            // View.draw paints in the header's own coordinates, so the canvas is moved by the
            // header's top to show a pushed-up position.
            canvas.translate(0, headerView.getTop());
            headerView.draw(canvas);
            canvas.restore();
        }
    }
}
