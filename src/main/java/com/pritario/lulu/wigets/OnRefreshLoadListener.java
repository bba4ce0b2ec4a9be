/*
 * Callbacks a RefreshLayout sends for pull-to-refresh and for reaching the list's end.
 */
package com.pritario.lulu.wigets;

/**
 * RefreshLayout's callbacks: a pull down reloads, reaching the end of the list loads more.
 */
public interface OnRefreshLoadListener {
    void onReload();

    void onLoadMore();
}
