/*
 * Single-method callback asking the implementer to load more items.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
