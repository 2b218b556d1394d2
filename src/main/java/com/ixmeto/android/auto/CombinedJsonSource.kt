package com.ixmeto.android.auto

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.ixmeto.android.extensions.asAlbumArtContentUri
import com.ixmeto.android.rushlimbaugh.R
import com.ixmeto.android.rushlimbaugh.helper.Utility
import com.ixmeto.android.rushlimbaugh.model.auto.Audios
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Source of [MediaMetadataCompat] objects created from two basic JSON streams. Builds the catalog from the specified JSON sources and caches the artwork with Glide
 *
 * @param source1 first [Uri] to load and use to build the media catalog
 * @param source2 second [Uri] to load and use to build the media catalog
 *
 */
class CombinedJsonSource(context: Context, private val source1: Uri, private val source2: Uri) : AbstractMusicSource() {

    /**
     * load only appends, so calling it again adds every item a second time.
     */
    private var catalog = mutableListOf<MediaMetadataCompat>()
    private val glide: RequestManager = Glide.with(context)
    var isSource1Loaded = false
    var isSource2Loaded = false

    init {
        // state ends at 3 only when both sources load; any failed source sets it to 4.
        state = 0
    }

    override fun iterator(): Iterator<MediaMetadataCompat> = catalog.iterator()

    /**
     * Downloads and retrieves all defined sources
     */
    override suspend fun load() {
        // source1 is fetched before source2, so its items come first. If source2 then fails,
        // source1's items stay but state becomes 4.
        updateCatalog(source1)?.let { results ->
            catalog.addAll(results)
            isSource1Loaded = true
            // True only once the other source has loaded too; a single success leaves isLoaded
            // false.
            isLoaded = isSource2Loaded
            if (isLoaded)
                state = 3
        } ?: run {
            state = 4
        }
        updateCatalog(source2)?.let { results ->
            catalog.addAll(results)
            isSource2Loaded = true
            isLoaded = isSource1Loaded
            if (isLoaded)
                state = 3
        } ?: run {
            state = 4
        }
    }

    /**
     * Internal utility for retrieving the definition of the source and building its media items
     */
    private suspend fun updateCatalog(catalogUri: Uri): List<MediaMetadataCompat>? = withContext(Dispatchers.IO) {
        // Only IOException yields null; a Gson parse error propagates to load.
        val musicCat = try {
            downloadJson(catalogUri)
        } catch (ioException: IOException) {
            return@withContext null
        }

        musicCat.episodes.map { jsonMusic ->
            val jsonMusicObject: JsonMusic = jsonMusic.map()
            // cache artwork according to glide option
            val artUri = jsonMusicObject.image?.let { getArtUri(it) }

            /**
             * Points the icon and album art at the cached artwork.
             */
            MediaMetadataCompat.Builder().from(jsonMusicObject).apply {
                // Replaces the remote image URIs set in from() with the cached artwork URI.
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artUri?.toString())
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri?.toString())
            }.build()
        }.toList()
    }

    /**
     * Blocks until Glide fetches a 120 x 120 copy, so call it only off the main thread. Any
     * exception is caught.
     */
    private fun getArtUri(image: String): Any {
        return try {
            glide.applyDefaultRequestOptions(glideOptions)
                .downloadOnly()
                .load(image)
                .submit(NOTIFICATION_LARGE_ICON_SIZE, NOTIFICATION_LARGE_ICON_SIZE)
                .get()
                .asAlbumArtContentUri()
        } catch (ex: Exception) {
            image // the remote image stays when the artwork can't be cached
        }
    }

    /**
     * Attempts to download the requested JSON source
     */
    @Throws(IOException::class)
    private fun downloadJson(catalogUri: Uri): Audios {
        val url = URL(catalogUri.toString())
        val reader = BufferedReader(InputStreamReader(url.openStream()))
        val gson = Gson()
        return reader.use { gson.fromJson(it, Audios::class.java) }
    }

    /**
     * Durations arrive in seconds: 90 becomes 90000 ms, and a null duration becomes 0.
     */
    fun MediaMetadataCompat.Builder.from(jsonMusic: JsonMusic): MediaMetadataCompat.Builder {
        // The duration from the JSON is given in seconds, but the rest of the code works in
        // milliseconds. Here's we convert to the proper units.
        val durationMs = TimeUnit.SECONDS.toMillis(jsonMusic.duration?.toLong() ?: 0L)

        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, jsonMusic.episodeId.toString())
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, jsonMusic.title)
        putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, jsonMusic.url)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, jsonMusic.image)
        putLong("com.ixmeto.android.METADATA_KEY_FLAGS", MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong())

        // To make things easier for *displaying* these, set the display properties as well.
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, jsonMusic.title)
        // A null date is formatted as 0 ms; the pattern gives weekday, month, day and year.
        putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
            Utility.getTextDateFromMillis(jsonMusic.date ?: 0L, "EEEE, MMM d, yyyy")
        )
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, jsonMusic.image)

        // Genre carries the live value as text; BrowseTree copies genre through unchanged.
        putString(MediaMetadataCompat.METADATA_KEY_GENRE, jsonMusic.live.toString())

        return this
    }
}

/**
 * Fallback art, a 60-second timeout, and disk caching of both original and resized images.
 */
internal val glideOptions: RequestOptions = RequestOptions()
    .fallback(R.drawable.default_art)
    .timeout(60000)
    .diskCacheStrategy(DiskCacheStrategy.ALL)
