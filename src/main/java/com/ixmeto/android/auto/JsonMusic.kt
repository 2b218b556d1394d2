/*
 * Holds one playable audio item flattened from either episode model by the map functions in
 * JsonSource, so that JsonSource.from can build media metadata from a single shape.
 */
package com.ixmeto.android.auto

class JsonMusic(
    episodeId: Int, showId: Int, date: Long?, title: String?, description: String?, externalUrl: String?,
    image: String?, groupId: Int, viewCount: Int, duration: Int, shortDescription: String?, live: Boolean?, url: String?
) {

    /**
     * Each property is nullable and is set once from the constructor in init; the Int parameters
     * are non-null, so only the String, Long and Boolean values can arrive as null.
     */
    var episodeId: Int? = null
    var showId: Int? = null
    var groupId: Int? = null
    var viewCount: Int? = null
    var duration: Int? = null
    var date: Long? = null
    var title: String? = null
    var description: String? = null
    var externalUrl: String? = null
    var image: String? = null
    var shortDescription: String? = null
    var live: Boolean? = null
    var url: String? = null

    init {
        this.episodeId = episodeId
        this.showId = showId
        this.groupId = groupId
        this.viewCount = viewCount
        this.duration = duration
        this.date = date
        this.title = title
        this.description = description
        this.externalUrl = externalUrl
        this.image = image
        this.shortDescription = shortDescription
        this.live = live
        this.url = url
    }
}
