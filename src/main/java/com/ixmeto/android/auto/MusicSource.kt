package com.ixmeto.android.auto

import android.support.v4.media.MediaMetadataCompat

/**
 * A catalog of media items that BrowseTree iterates.
 */
interface MusicSource : Iterable<MediaMetadataCompat>
