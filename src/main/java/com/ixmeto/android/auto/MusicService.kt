/*
 * Serves the show's audio to media browser clients such as car head units. onCreate builds the
 * media session, its controller and four JSON-backed sources, and each browse or search request is
 * routed by parent id to one of those sources. loadChildren starts a source's load on the
 * main-thread scope when needed and waits through whenReady. It then turns the source's browse
 * tree into MediaItems and copies the same items into the shared playlist and the static lists of
 * MediaSessionManagerAuto. A failed load sends a session event, which the controller callback
 * turns into a refresh of the "/" root, and onDestroy releases both sessions and cancels pending
 * loads.
 */
package com.ixmeto.android.auto

import android.app.PendingIntent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat

import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem
import com.ixmeto.android.extensions.toUri
import com.ixmeto.android.rushlimbaugh.R
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto
import com.ixmeto.android.rushlimbaugh.helper.Utility
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * This class provides a MediaBrowser through a service. It exposes the media library to a browsing
 * client, through the [MediaBrowserServiceCompat.onGetRoot] and
 * [MediaBrowserServiceCompat.onLoadChildren] methods. It also creates a [MediaSessionCompat]
 * through the [MediaBrowserServiceCompat.onCreate] method.
 */
class MusicService : MediaBrowserServiceCompat() {
    /**
     * A SupervisorJob keeps one failed source load from cancelling the other coroutines in the
     * scope; onDestroy cancels it, which stops any load still running.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Loads launched here run on the main dispatcher, so whenReady callbacks and the shared
     * playlist are touched from one thread.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaController: MediaControllerCompat

    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var notificationBuilder: NotificationBuilder

    private var becomingNoisyReceiver: BecomingNoisyReceiver? = null

    private lateinit var liveMediaSource: JsonSource
    private lateinit var dailyAudioMediaSource: JsonSource
    private lateinit var audioClipsMediaSource: JsonSource
    /**
     * Assigned in onCreate, so setMediaSessionManager's creation branch applies only while this is
     * still null.
     */
    private var mediaSessionManager: MediaSessionManagerAuto? = null
    private lateinit var combinedMediaSource: CombinedJsonSource

    /**
     * Rebuilt on every loadChildren call from whichever source was requested, so it only reflects
     * the most recent load.
     */
    private var browseTree: BrowseTree? = null
    /**
     * Shared by all loads. It is cleared and refilled per source, then copied into
     * MediaSessionManagerAuto and used to configure the player view.
     */
    private val playlist: ArrayList<PlaylistItem> = ArrayList<PlaylistItem>()


    /**
     * Override to determine the root element for browsing by clients.
     * Callbacks to [MediaBrowserServiceCompat.onLoadChildren] will be made with the `parentId`
     * value returned here.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // The root id "/" returned here is the same id MediaControllerCallback passes to
        // notifyChildrenChanged. The extras advertise content-style support and the browsable and
        // playable hints to the client.
        val extras = Bundle()
        val hint = 2
        extras.putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true)
        extras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", hint)
        extras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1)
        Log.e("onGetRoot : ", "onGetRoot called")
        return BrowserRoot("/", extras)

    }
    /**
     * Override to return  [MediaBrowserCompat.MediaItem]s to the client.
     * @param parentId The id which was passed to the client when  [MediaBrowserCompat.subscribe]
     * is called.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {


        Log.e("Music service", "onLoadChildren called $parentId")
        // Three known ids pick a source. Any other id, including the root "/", goes to
        // loadChildren with a null source, which lists the BrowseTree built without a source.
        when (parentId) {
            "__RUSH_LIVE__" -> {
                // Offline requests get an empty list instead of starting a load; the same rule
                // holds for the other two tabs.
                if (Utility.isNetworkAvailable(this)) {
                    if (!Utility.isOnAir())
                    {
                        // Off-air, the client gets a single placeholder item, and the live source
                        // is not loaded at all.
                        result.sendResult(arrayListOf(getNotLiveData()).toMutableList())
                    }
                    else
                    {
                        loadChildren(result, liveMediaSource)
                    }
                } else {
                    result.sendResult(ArrayList())
                }
            }
            "__AUDIOS__" -> {
                // Called before the network check, so it runs even when the empty offline result
                // is sent.
                MediaSessionManagerAuto.setNoneStateIfAlreadyError()
                if (Utility.isNetworkAvailable(this)) {
                    loadChildren(result, dailyAudioMediaSource)
                } else {
                    result.sendResult(ArrayList())
                }
            }
            "__AUDIO_CLIPS__" -> {
                MediaSessionManagerAuto.setNoneStateIfAlreadyError()
                if (Utility.isNetworkAvailable(this)) {
                    loadChildren(result, audioClipsMediaSource)
                } else result.sendResult(ArrayList())
            }
            else ->  loadChildren(result, null)
        }
   }

    /**
     * Precondition for the detach step below: result must be either sent or detached before this
     * returns. A non-null source is answered from its whenReady lambda, while a null source is
     * answered directly from a source-less BrowseTree.
     */
    private fun loadChildren(result: Result<MutableList<MediaBrowserCompat.MediaItem>>, mediaSource: AbstractMusicSource?) {
        // If the media source is ready, the results will be set synchronously here.
        loadMediaSource(mediaSource)
        // Set only when sendResult has already happened during this call; false means the answer
        // will come later from the whenReady lambda.
        var resultsSent = false
        // Collects the raw metadata alongside the playlist so the same order reaches
        // MediaSessionManagerAuto's description lists.
        val metadatas = ArrayList<MediaMetadataCompat>()

        mediaSource?.whenReady { isInitialized ->
            if (isInitialized) {

                browseTree = BrowseTree(applicationContext, mediaSource)

                // Cleared so items from the previously loaded source do not mix with this one.
                playlist.clear()
                // Every browse entry adds its items to the playlist and metadatas and then sends
                // its own mapped list as the result.
                browseTree?.mediaIdToChildren?.entries?.map { browseEntry ->
                    val mediaItems = browseEntry.value

                    mediaItems.map { sampleMedia ->

                        playlist.add(getPlaylistItemFromMediaMetadata(sampleMedia))
                        metadatas.add(sampleMedia)
                        val builder = MediaDescriptionCompat.Builder()
                        builder.setTitle(sampleMedia.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                        builder.setSubtitle(sampleMedia.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                        builder.setMediaId(sampleMedia.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                        builder.setMediaUri(sampleMedia.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).toUri())
                        builder.setIconUri(sampleMedia.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI).toUri())
                        // The browsable or playable flags come from a custom long stored in the
                        // metadata and are narrowed to the Int that MediaItem expects.
                        val item = MediaBrowserCompat.MediaItem(builder.build(), sampleMedia.getLong("com.ixmeto.android.METADATA_KEY_FLAGS").toInt())
                        item
                    }.toMutableList().also { mediaItems ->
                        result.sendResult(mediaItems)
                        resultsSent = true
                    }
                }

            } else {
                // This event reaches MediaControllerCallback, which calls
                // notifyChildrenChanged("/"), so subscribed clients re-request the root after a
                // failure.
                mediaSession.sendSessionEvent("com.ixmeto.android.rushlimbaugh.audio.session.NETWORK_FAILURE", null)
                playlist.clear()
                // A null result tells the browsing client that the load failed, as opposed to an
                // empty list.
                result.sendResult(null)
                resultsSent = true
            }
            // Runs on both paths; after a failure, metadatas is empty and the playlist has just
            // been cleared.
            setMediaSessionManager(metadatas, mediaSource)
        }
        if (mediaSource == null) {

            // With no source, items reuse each metadata's stored description, and the playlist
            // stays empty after the clear.
            browseTree = BrowseTree(applicationContext, mediaSource)

            playlist.clear()
            browseTree?.mediaIdToChildren?.entries?.map { browseEntry ->
                val mediaItems = browseEntry.value

                mediaItems.map { sampleMedia ->

                    val item = MediaBrowserCompat.MediaItem(sampleMedia.description, sampleMedia.getLong("com.ixmeto.android.METADATA_KEY_FLAGS").toInt())
                    item
                }.toMutableList().also { mediaItems ->
                    result.sendResult(mediaItems)
                    resultsSent = true
                }
            }

        }
        // If the results are not ready, the service must "detach" the results before
        // the method returns. After the source is ready, the lambda above will run,
        // and the caller will be notified that the results are ready.
        //
        // See [MediaBrowserServiceCompat.onLoadChildren] for more details.
        if (!resultsSent) {
            result.detach()
        }
        // The player view is created once and kept in BaseActivity, and only while an activity
        // context is available. When the results were detached, the playlist used here may still
        // be empty or hold the previous source's items.
        if (BaseActivity.mPlayerView == null) {
            BaseActivity.context?.apply {
                val config = PlayerConfig.Builder()
                        .playlist(playlist)
                        .build()

                BaseActivity.mPlayerView = JWPlayerView(this, config)
            }
        }
        // Reached only for a real source whose lambda already ran before this point.
        if (mediaSource != null && resultsSent)
            setMediaSessionManager(metadatas, mediaSource)


    }
    /**
     * When no manager exists, one is created with these metadatas. Otherwise the existing static
     * lists are replaced with the current playlist and metadatas, and the per-tab lists are
     * updated for the given source.
     */
    private fun setMediaSessionManager(metadatas: ArrayList<MediaMetadataCompat>,
                                       mediaSource: AbstractMusicSource?) {
        if (mediaSessionManager == null) {
            Log.e("MediaSessionManager", "is null")
            MediaSessionManagerAuto.context.apply {
                mediaSessionManager = MediaSessionManagerAuto(mediaSession, metadatas, this@MusicService)
            }
        } else {
            MediaSessionManagerAuto.playList.clear()
            MediaSessionManagerAuto.playList.addAll(playlist)
            setMediaSessionListsAndTab(mediaSource, metadatas)
            MediaSessionManagerAuto.mediaDescriptionCompats.clear()
            MediaSessionManagerAuto.mediaDescriptionCompats.addAll(metadatas)
        }
    }

    /**
     * Builds a single playable placeholder with a fixed media id and the not-live message as its
     * title, plus a playback-status extra.
     */
    private fun getNotLiveData(): MediaBrowserCompat.MediaItem {
        val description = MediaDescriptionCompat.Builder()
                .setMediaId("mediaId")
                .setTitle(getString(R.string.not_live_msg))
        val bundle = Bundle()
        bundle.putLong("android.media.extra.PLAYBACK_STATUS",2)
        description.setExtras(bundle)

        return MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }



    /**
     * Registered in onCreate on the controller of this service's own session. Any event sent
     * through that session, including the network-failure event from loadChildren, makes clients
     * reload the root.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {



        /**
         * Refreshes the browse root whenever the session sends an event.
         */
        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
            notifyChildrenChanged("/")
        }
    }

    private fun loadMediaSource(mediaSource: AbstractMusicSource?) {
        // A null source or one already loaded starts nothing; loaded data is reused on later
        // visits.
        if (mediaSource != null) {
            if (!mediaSource.isLoaded) {
                // A source whose last load failed (state 4) waits for this new load.
                mediaSource.state = 0
                // launch returns at once, so loadChildren registers its whenReady callback while
                // the load is still running.
                serviceScope.launch {
                    mediaSource.load()
                }
            }
        }
    }


    private fun setMediaSessionListsAndTab(mediaSource: AbstractMusicSource?,
                                           metadatas: ArrayList<MediaMetadataCompat>) {


        // Matched by equality against the lateinit sources. The combined source matches no
        // branch, so the per-tab lists and selectedTabInAuto stay unchanged for it.
        when (mediaSource) {
            // Items from the clips source select tab 2, and items from the daily audio source
            // select tab 1. Items from the live source update their lists without changing
            // selectedTabInAuto.
            audioClipsMediaSource -> {
                Log.e("setMediaSessionListsAndTab", "playListAudioClips set")
                MediaSessionManagerAuto.playListAudioClips.clear()
                MediaSessionManagerAuto.playListAudioClips.addAll(playlist)
                MediaSessionManagerAuto.mediaDescriptionCompatsAudioClips.clear()
                MediaSessionManagerAuto.mediaDescriptionCompatsAudioClips.addAll(metadatas)
                MediaSessionManagerAuto.selectedTabInAuto = 2
            }
            dailyAudioMediaSource -> {
                Log.e("setMediaSessionListsAndTab", "playListDailyAudios set")
                MediaSessionManagerAuto.playListDailyAudios.clear()
                MediaSessionManagerAuto.playListDailyAudios.addAll(playlist)
                MediaSessionManagerAuto.mediaDescriptionCompatsDailyAudio.clear()
                MediaSessionManagerAuto.mediaDescriptionCompatsDailyAudio.addAll(metadatas)
                MediaSessionManagerAuto.selectedTabInAuto = 1
            }
            liveMediaSource -> {
                MediaSessionManagerAuto.playListLive.clear()
                MediaSessionManagerAuto.playListLive.addAll(playlist)
                MediaSessionManagerAuto.mediaDescriptionCompatsLive.clear()
                MediaSessionManagerAuto.mediaDescriptionCompatsLive.addAll(metadatas)
            }
        }
    }



    override fun onCreate() {
        super.onCreate()
        // If the package has no launch intent, activity stays null and the session gets no
        // activity.
        val intent = packageManager?.getLaunchIntentForPackage(packageName)
        val activity = intent?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
        // Create a MediaSessionCompat
        mediaSession = MediaSessionCompat(this, LOG_TAG)
        mediaSession.setSessionActivity(activity)
        mediaSession.setActive(true)
        // Publishing the token lets connected browsers reach this session.
        sessionToken = mediaSession.getSessionToken()
        mediaSessionManager = MediaSessionManagerAuto(mediaSession, ArrayList<MediaMetadataCompat>(), this)
        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)
        mediaController = MediaControllerCompat(this, mediaSession)
        mediaController.registerCallback(MediaControllerCallback())

        val baseUrl = Uri.parse("https://services.radioshow.example/v1/Badges-Group/showid/4/groupid/23/page/1/pagesize/15")
        // Daily audio and audio clips differ only in the groupid of their URL.
        dailyAudioMediaSource = JsonSource(this, baseUrl!!, false)

        val baseUrlAudioClips = Uri.parse("https://services.radioshow.example/v1/Badges-Group/showid/4/groupid/37/page/1/pagesize/15")
        audioClipsMediaSource = JsonSource(this, baseUrlAudioClips!!, false)

        val combinedAudioClipsURI = Uri.parse("https://services.radioshow.example/v1/Badges-Group/showid/4/groupid/37/page/1/pagesize/15")
        val combinedDailyAudiosURI = Uri.parse("https://services.radioshow.example/v1/Badges-Group/showid/4/groupid/23/page/1/pagesize/15")
        // The combined source reads the same two group URLs as the clips and daily audio sources,
        // but it has its own instance and load state.
        combinedMediaSource = CombinedJsonSource(this, combinedAudioClipsURI!!, combinedDailyAudiosURI!!)

        val liveURI = Uri.parse("http://services.radioshow.example/v1/Episode-Feed/getEpisodeFeed/?showid=4&groupid=5")

        // Only the live source is created with true as its last argument.
        liveMediaSource = JsonSource(this, liveURI!!, true)
    }

    // Listen the search from voice search
    override fun onSearch(query: String, extras: Bundle?, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        MediaSessionManagerAuto.setNoneStateIfAlreadyError()
        if (Utility.isNetworkAvailable(this)) {
            // The query text is not used; a search returns the combined source's contents, and
            // setMediaSessionListsAndTab leaves the per-tab lists unchanged for that source.
            loadChildren(result, combinedMediaSource)
        } else result.sendResult(ArrayList())
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaSession.setActive(false);
        mediaSession.release()
        // The session held by MediaSessionManagerAuto is released separately, and only when it is
        // non-null.
        MediaSessionManagerAuto.mediaSessionCompat?.apply { setActive(false);release() }
        MediaSessionManagerAuto.doUnbindService()
        // Cancelling last stops any source load still running in serviceScope.
        serviceJob.cancel()
    }

}

/**
 * Used as the media session's tag in onCreate.
 */
private const val LOG_TAG = "MusicService"
