/*
 * Callback with no arguments, invoked to report a swipe-delete action.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface OnSwipeDelete {

    void onDelete();
}
