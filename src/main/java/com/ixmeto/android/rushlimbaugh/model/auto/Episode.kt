package com.ixmeto.android.rushlimbaugh.model.auto

import com.ixmeto.android.auto.JsonMusic
import com.ixmeto.android.rushlimbaugh.model.episode.Content

/**
 * One episode of a Badges-Group page as the car reads it: the JsonMusic fields, with the stream
 * still inside content (formats[1].quality[0].url). Gson fills it without the constructor, so an
 * absent key leaves 0 or null whatever the type.
 */
data class Episode(
    val episodeId: Int,
    val showId: Int,
    val date: Long?,
    val title: String?,
    val description: String?,
    val externalUrl: String?,
    val image: String?,
    val groupId: Int,
    val viewCount: Int,
    val duration: Int,
    val shortDescription: String?,
    val live: Boolean?,
    val content: Content
) {
    fun map(): JsonMusic = com.ixmeto.android.auto.map(this)
}
