/*
 * Listener for the two buttons of a header view: back and zoom.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface OnHeaderViewClickListener {

    void onBackButtonClick();
    void onZoomButtonClick();
}
