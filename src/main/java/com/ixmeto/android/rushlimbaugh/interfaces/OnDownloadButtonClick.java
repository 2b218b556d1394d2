/*
 * Callback that reports which podcast feed item's download button was pressed.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;

public interface OnDownloadButtonClick {

    void onDownloadButtonClick(PodcastFeedItem feedItem);
}
