/*
 * Builds the media catalog for one source Uri. load downloads JSON on the IO dispatcher and turns
 * it into JsonMusic through the map functions. Each item then goes through from into
 * MediaMetadataCompat, and its artwork URIs are replaced with ones cached through Glide. isLive
 * selects the single-episode live path over the episode-list path and also changes the subtitle
 * date. The result is kept in catalog for iterator, and load reports the outcome through the
 * inherited state and isLoaded.
 */
package com.ixmeto.android.auto

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.util.Base64

import com.bumptech.glide.Glide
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

import org.apache.commons.io.IOUtils

/**
 * Takes the stream URL from the first quality entry of the second format, so content needs at
 * least two formats and a non-empty first quality list there.
 */
fun map(episode: com.ixmeto.android.rushlimbaugh.model.auto.Episode) = JsonMusic(
    episode.episodeId, episode.showId, episode.date, episode.title, episode.description,
    episode.externalUrl, episode.image, episode.groupId, episode.viewCount,
    episode.duration, episode.shortDescription, episode.live,
    episode.content.formats[1].quality[0].url
)

/**
 * The ids arrive as strings and are parsed here, so a null or non-numeric episodeId, showId or
 * groupId throws. View count and duration are fixed at 0, which from turns into a duration of 0
 * ms.
 */
fun map(episode: com.ixmeto.android.rushlimbaugh.model.episode.Episode) = JsonMusic(
    Integer.parseInt(episode.episodeId!!), Integer.parseInt(episode.showId!!), episode.date, episode.title, episode.description,
    episode.externalUrl, episode.image, Integer.parseInt(episode.groupId!!),
    0, 0, episode.shortDescription, episode.live,
    episode.content!!.formats[1].quality[0].url
)

/**
 * Shared by every getArtUri call: it shows the default art when the model is null, waits up to
 * 60000 ms and caches to disk.
 */
private val jsonGlideOptions = RequestOptions()
    .fallback(R.drawable.default_art)
    .timeout(60000)
    .diskCacheStrategy(DiskCacheStrategy.ALL)

const val NOTIFICATION_LARGE_ICON_SIZE = 120

class JsonSource(context: Context, private val source: Uri, private val isLive: Boolean) : AbstractMusicSource() {

    private var catalog: List<MediaMetadataCompat> = emptyList()
    private val glide = Glide.with(context)

    init {
        state = 0
    }

    override fun iterator(): Iterator<MediaMetadataCompat> = catalog.iterator()
    /**
     * A null result, from an IOException in the download, clears the catalog and sets state 4
     * while leaving isLoaded unchanged; a list sets state 3 and isLoaded.
     */
    override suspend fun load() {
        val result = if (isLive) updateCatalogLive(source) else updateCatalog(source)
        result?.let {
            catalog = it
            state = 3
            isLoaded = true
        } ?: run {
            catalog = emptyList()
            state = 4
        }
    }

    internal suspend fun updateCatalog(catalogUri: Uri): List<MediaMetadataCompat>? =
        withContext(Dispatchers.IO) {
            // Only IOException becomes null; a body that Gson cannot parse throws out of load
            // instead.
            val audios = try {
                downloadJson(catalogUri)
            } catch (e: IOException) {
                return@withContext null
            }
            audios.episodes.map { map(it) }.map { map ->
                val artUri = getArtUri(map.image)
                // The apply runs after from, so the cached artUri overwrites the raw image URL
                // that from wrote under the same two keys.
                from(MediaMetadataCompat.Builder(), map).apply {
                    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artUri.toString())
                    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri.toString())
                }.build()
            }.toList()
        }

    internal suspend fun updateCatalogLive(catalogUri: Uri): List<MediaMetadataCompat>? =
        withContext(Dispatchers.IO) {
            val audio = try {
                downloadJsonLive(catalogUri)
            } catch (e: IOException) {
                return@withContext null
            }

            // The id set below must stay numeric, because map parses it with Integer.parseInt.
            val artUri = getArtUri(audio.image)
            // The live stream is exposed under a fixed media id
            audio.episodeId = "123"
            val map = map(audio)

            listOf(from(MediaMetadataCompat.Builder(), map).apply {
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artUri.toString())
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri.toString())
            }.build())
        }

    private fun getEncodedUri(url: String?): String {
        val encodedURI = Base64.encodeToString(url?.toByteArray(), Base64.NO_WRAP)
        return "http://i.iheart.com/v3/url/$encodedURI?ops=gravity(%22center%22),fit(640,640)"
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun getArtUri(image: String?): Any? = try {
        glide.applyDefaultRequestOptions(jsonGlideOptions)
            .downloadOnly()
            .load(image)
            .submit(NOTIFICATION_LARGE_ICON_SIZE, NOTIFICATION_LARGE_ICON_SIZE)
            .get()
            .asAlbumArtContentUri()
    } catch (ignored: Exception) {
        image // the remote image stays when the artwork can't be cached
    }

    @Throws(IOException::class)
    private fun downloadJson(catalogUri: Uri): Audios {
        val stream = URL(catalogUri.toString()).openStream()
        val reader = BufferedReader(InputStreamReader(stream))
        return reader.use { Gson().fromJson(it, Audios::class.java) }
    }

    @Throws(IOException::class)
    private fun downloadJsonLive(catalogUri: Uri): com.ixmeto.android.rushlimbaugh.model.episode.Episode {
        val stream = URL(catalogUri.toString()).openStream()
        val reader = BufferedReader(InputStreamReader(stream))
        // The whole body is read into one String first, because the live episode parser takes text
        // rather than a reader.
        return reader.use { com.ixmeto.android.rushlimbaugh.model.episode.Episode.getEpisodeFromLiveString(IOUtils.toString(it)) }
    }

    fun from(builder: MediaMetadataCompat.Builder, jsonMusic: JsonMusic): MediaMetadataCompat.Builder {
        jsonMusic.let {
            // JsonMusic stores duration in seconds; a null becomes 0, and 90 becomes 90000 ms.
            val duration = TimeUnit.SECONDS.toMillis((it.duration ?: 0).toLong())
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.episodeId.toString())
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.url)
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, it.image)
            builder.putLong("com.ixmeto.android.METADATA_KEY_FLAGS", 2)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)
            // Live items show the current time; other items use the episode date, and a null date
            // passes 0.
            builder.putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                Utility.getTextDateFromMillis(if (isLive) System.currentTimeMillis() else it.date ?: 0L, "EEEE, MMM d, yyyy")
            )
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, it.image)
            // The genre carries the live flag as text, so it reads "true", "false" or "null".
            builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, it.live.toString())
        }
        return builder
    }
}
