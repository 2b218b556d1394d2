/*
 * Builds an in-memory media catalog of MediaMetadataCompat entries once, at construction, keyed by
 * a parent ID. With no music source it makes three folder entries (daily audio, clips and live)
 * and files them under MEDIA_PARENT_ID. With a source, it copies each item's fields into a fresh
 * entry flagged playable and files them under MEDIA_CHILDREN_ID. Only init fills the map, and
 * callers read it through the get operator.
 */
package com.ixmeto.android.auto

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import com.ixmeto.android.extensions.toUri
import com.ixmeto.android.rushlimbaugh.R
import com.ixmeto.android.rushlimbaugh.helper.Utility

class BrowseTree(context: Context, musicSource: MusicSource?) {

    companion object {
        const val MEDIA_PARENT_ROOT_ID = "/"
        const val MEDIA_PARENT_ID = "__PARENT__"
        const val MEDIA_CHILDREN_ID = "__CHILDREN__"
        const val MEDIA_COLLECTION_DAILY_AUDIO = "__AUDIOS__"
        const val MEDIA_COLLECTION_AUDIO_CLIPS = "__AUDIO_CLIPS__"
        const val MEDIA_COLLECTION_RUSH_LIVE = "__RUSH_LIVE__"

        /**
         * The value 2 is stored under the custom flags key to mark an entry playable; getFlag can
         * also give 1, which marks an entry browsable.
         */
        const val FLAG_PLAYABLE: Int = 2
    }

    /**
     * Each instance fills at most one key, MEDIA_PARENT_ID or MEDIA_CHILDREN_ID.
     * MEDIA_PARENT_ROOT_ID is never assigned, so looking it up gives null.
     */
    val mediaIdToChildren = mutableMapOf<String, MutableList<MediaMetadataCompat>>()

    init {
        // 1. Build our list of items...
        val rootList = mediaIdToChildren[MEDIA_PARENT_ROOT_ID] ?: mutableListOf()
        // Children always get flag 2, whatever the login or network state, unlike the folders.
        val playableFlag = FLAG_PLAYABLE
        when (musicSource) {
            null -> {
                // 2. Build out the folders
                val mediaAudioDaily = MediaMetadataCompat.Builder().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MEDIA_COLLECTION_DAILY_AUDIO)
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, context.getString(R.string.daily_audio))
                    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, getUriToDrawable(context, R.drawable.ic_daily).toString())
                    // getFlag gives 1 only when the user is authenticated and the network is
                    // available, otherwise 2, so the same folder is flagged playable when offline
                    // or logged out.
                    putLong("com.ixmeto.android.METADATA_KEY_FLAGS", getFlag(context).toLong())
                }.build()
                val mediaAudioClips = MediaMetadataCompat.Builder().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MEDIA_COLLECTION_AUDIO_CLIPS)
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, context.getString(R.string.clips))
                    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, getUriToDrawable(context, R.drawable.ic_clips_vector).toString())
                    putLong("com.ixmeto.android.METADATA_KEY_FLAGS", getFlag(context).toLong())
                }.build()
                val mediaLive = MediaMetadataCompat.Builder().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MEDIA_COLLECTION_RUSH_LIVE)
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, context.getString(R.string.rush_live))
                    // The live folder carries a bitmap instead of an art URI; if the drawable
                    // can't be loaded, the value put is null.
                    putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, context.getDrawable(R.drawable.ic_live)?.let { drawableToBitmap(it) })
                    putLong("com.ixmeto.android.METADATA_KEY_FLAGS", getFlag(context).toLong())
                }.build()

                rootList.add(mediaAudioDaily)
                rootList.add(mediaAudioClips)
                rootList.add(mediaLive)

                // The folders go under MEDIA_PARENT_ID rather than the root ID, so callers must
                // ask for MEDIA_PARENT_ID to get them.
                mediaIdToChildren[MEDIA_PARENT_ID] = rootList
            }
            else -> {
                // Items are appended in source order. An empty source leaves MEDIA_CHILDREN_ID
                // unset, so a lookup gives null, not an empty list.
                musicSource.forEach { mediaItem ->

                    val builder = MediaMetadataCompat.Builder()
                    val mediaId: String =
                        mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    builder.apply {
                        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                        putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mediaItem.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                        // URI fields pass through the toUri extension and back to a string, so the
                        // stored value is the Uri's string form.
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mediaItem.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI).toUri().toString()
                        )
                        putString(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).toUri().toString()
                        )
                        putLong(
                            MediaMetadataCompat.METADATA_KEY_DURATION, mediaItem.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                        )
                        putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).toUri().toString()
                        )
                        putString(
                            MediaMetadataCompat.METADATA_KEY_GENRE, mediaItem.getString(MediaMetadataCompat.METADATA_KEY_GENRE)
                        )
                        putLong(
                            "com.ixmeto.android.METADATA_KEY_FLAGS", playableFlag.toLong())
                    }

                    rootList.add(builder.build())
                    // Reassigning on every pass stores the same rootList object, which grows in
                    // place.
                    mediaIdToChildren[MEDIA_CHILDREN_ID] = rootList
                }
            }
        }
    }

    // 1 = browsable, 2 = playable
    private fun getFlag(context: Context): Int =
        if (Utility.isAuthenticated(context) && Utility.isNetworkAvailable(context)) 1 else 2

    private fun getFlagLive(context: Context): Int =
        if (Utility.isAuthenticated(context) && Utility.isOnAir() && Utility.isNetworkAvailable(context)) 1 else 2

    /**
     * Returns the stored mutable list itself, so changes a caller makes to it show up in the tree;
     * unknown IDs give null.
     */
    operator fun get(mediaId: String) = mediaIdToChildren[mediaId]
}
