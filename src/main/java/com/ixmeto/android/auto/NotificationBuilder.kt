package com.ixmeto.android.auto

import android.content.Context

/**
 * Held by MusicService; the playback notification itself is built by
 * rushlimbaugh.audio.NotificationWrapper.
 */
class NotificationBuilder(context: Context)
