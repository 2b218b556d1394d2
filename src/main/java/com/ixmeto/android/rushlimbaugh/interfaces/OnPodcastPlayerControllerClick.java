/*
 * Callback for a podcast player control tap. Its isPlay flag tells whether the tap means play.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface OnPodcastPlayerControllerClick {

    void onPodcastPlayerClick(boolean isPlay);
}
