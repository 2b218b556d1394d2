package com.ixmeto.android.rushlimbaugh.model.auto

/**
 * Root of a Badges-Group page as the car reads it. Gson fills it without the constructor, so an
 * absent "episodes" key leaves the list null despite its type.
 */
data class Audios(
    val episodes: List<Episode>
)
