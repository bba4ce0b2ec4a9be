/*
 * Adds a load-more signal to SwipeRefreshLayout. The pull gesture is forwarded to onReload. A
 * scroll listener installed on the list calls onLoadMore when scrolling stops with the last row
 * visible and no refresh running.
 */
package com.pritario.lulu.wigets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh container that also reports reaching the end of its child list. A pull calls
 * onReload; a scroll that stops on the last row calls onLoadMore.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshLoadListener onRefreshLoadListener;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(ListView listView) {
        // Replaces any scroll listener the list had, since a ListView keeps only one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All conditions must hold: idle state, a listener, no refresh in progress, and a
                // non-empty list whose last item is visible; with 20 items that is position 19.
                // Firing only on idle gives one call per scroll instead of one per frame.
                if (scrollState == SCROLL_STATE_IDLE && onRefreshLoadListener != null && !isRefreshing()
                        && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    onRefreshLoadListener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshLoadListener(final OnRefreshLoadListener listener) {
        onRefreshLoadListener = listener;
        // The listener captured here serves pulls, while the field serves load-more, so both
        // follow the latest call.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onReload();
            }
        });
    }
}
