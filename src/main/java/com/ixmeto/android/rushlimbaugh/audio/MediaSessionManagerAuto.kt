/*
 * Connects a media session, driven by Android Auto or by the phone, to the single JWPlayerView
 * kept on BaseActivity. The main constructor stores the session in companion fields and installs
 * MediaSessionCallback, whose play requests pass network, login, subscription and audio-focus
 * checks, then load a playlist into the player, publish the matching metadata and set up the
 * notification. The playback service is bound once the player shows its first frame. Companion
 * helpers reach the player only through the active session's controller, so they loop back into
 * the callback. Each playList and its metadata list must stay index-aligned.
 */
package com.ixmeto.android.rushlimbaugh.audio

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem
import com.ixmeto.android.auto.MediaDescriptionListWithPosition
import com.ixmeto.android.auto.getPlaylistItemFromMediaMetadata
import com.ixmeto.android.event.Event
import com.ixmeto.android.extensions.containsCaseInsensitive
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio
import com.ixmeto.android.rushlimbaugh.R
import com.ixmeto.android.rushlimbaugh.helper.Utility
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity

/**
 * Instances keep no fields of their own; all state sits in the companion and is shared by every
 * instance and by Java callers through the JvmField and JvmStatic members.
 */
class MediaSessionManagerAuto {
    /**
     * The wrapper gets a null NotificationManager when context is null.
     */
    private fun setupMediaNotification(mPlayerView: JWPlayerView?) {
        mNotificationWrapper =
            NotificationWrapper(context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
        // The previous manager's listeners stay on the shared player, so it is released, and a
        // service already bound is handed the new one in its place.
        mMediaSessionManager?.release()
        mMediaSessionManager =
            MediaSessionManager(context, mPlayerView, mNotificationWrapper, false)
        if (mIsBound) mMediaPlaybackService?.setupMediaSession(mMediaSessionManager, mNotificationWrapper)
        // The identity check stops a second listener from being added to the same view. Binding
        // waits until the player reports its first frame, and later first frames do nothing while
        // mIsBound is true.
        if (mPlayerView != null && mPlayerView !== mFirstFrameListenerView) {
            mFirstFrameListenerView = mPlayerView
            mPlayerView.addOnFirstFrameListener {
                if (!mIsBound) {
                    doBindService()
                }
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure. Each failure sends a custom
     * command to this session's own controller, which onCommand turns into an error playback
     * state. Because the network is checked first, a user who is offline and logged out sees only
     * the no-internet message.
     */
    private fun playMusicFromIdOrUri(mediaIdOrUri: String, isFromUri: Boolean) {
        val noNetwork = !Utility.isNetworkAvailable(context)
        if (noNetwork) {
            sendCommand("com.ixmeto.android.auto.COMMAND.NO_INTERNET")
            return
        }

        if (!Utility.isAuthenticated(context)) {
            sendCommand("com.ixmeto.android.auto.COMMAND.LOGOUT")

            Log.e("onPlayFromMediaId : ", "Not Authenticated")
            return
        }

        if (Utility.isNotSubscribed(context)) {
            sendCommand("com.ixmeto.android.auto.COMMAND.NOT_SUBSCRIBED")
            Log.e("onPlayFromMediaId : ", "Not Subscribed")
            return
        }

        // The reserved live id is refused with NOT_LIVE and is never played.
        if (mediaIdOrUri == "__RUSH_LIVE__") {
            sendCommand("com.ixmeto.android.auto.COMMAND.NOT_LIVE")
            Log.e("onPlayFromMediaId : ", "Not Live")
            return
        }

        // For the literal id "mediaId", nothing is played. If nothing has been chosen yet (index
        // -1), the session is set to the none state after 500 ms. Handler() binds to the calling
        // thread's looper, so that thread must have one.
        if (mediaIdOrUri == "mediaId") {
            if (mPlaylistIndex == -1) {//If user he come first in auto
                val handler = Handler()
                handler.postDelayed({
                    setNoneMediaSessionState()
                }, 500)
            }
            Log.e("onPlayFromMediaId : ", "Not Live")
            return
        }

        // Audio focus is requested before any list or player state changes, so a refusal leaves
        // the current playlist untouched.
        val result = ApplicationIHeartRadio.requestAudioFocus()
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            setNoneMediaSessionState()
            return
        }

        Log.e("PlayList size : ", playList.size.toString())
        Log.e("playListAudioClips size : ", playListAudioClips.size.toString())
        Log.e("playListDailyAudios size : ", playListDailyAudios.size.toString())


        // For a media id missing from the current playlist, the playlist and its parallel metadata
        // list are swapped for the tab's list that holds the id (clips, daily or live). Android
        // Auto may load every tab, so the tab that loaded last is not the one the item was tapped in.
        if (!isFromUri) {
            var existsFromPlaylist = false

            if (playList.any { it.mediaId == mediaIdOrUri }) {
                existsFromPlaylist = true
            }

            if (!existsFromPlaylist) {
                val indexOfPlayListAudioClips =
                    playListAudioClips.indexOfFirst { it.mediaId == mediaIdOrUri }

                val indexOfPlayListDailyAudios =
                    playListDailyAudios.indexOfFirst { it.mediaId == mediaIdOrUri }

                // The three checks do not exclude each other. When an id appears in more than one
                // tab list, the later block wins, so live overrides daily and daily overrides
                // clips.
                if (indexOfPlayListAudioClips != -1) {
                    playList.clear()
                    playList.addAll(playListAudioClips)

                    mediaDescriptionCompats.clear()
                    mediaDescriptionCompats.addAll(mediaDescriptionCompatsAudioClips)
                }

                if (indexOfPlayListDailyAudios != -1) {
                    playList.clear()
                    playList.addAll(playListDailyAudios)

                    mediaDescriptionCompats.clear()
                    mediaDescriptionCompats.addAll(mediaDescriptionCompatsDailyAudio)
                }

                if (playListLive.any { it.mediaId == mediaIdOrUri }) {
                    playList.clear()
                    playList.addAll(playListLive)

                    mediaDescriptionCompats.clear()
                    mediaDescriptionCompats.addAll(mediaDescriptionCompatsLive)
                }
            }
        }

        // The player is built on the phone's activity, or on this service's context when no
        // phone screen was ever opened.
        if (BaseActivity.mPlayerView == null) {
            Log.e("onPlayFromMediaId : ", "playerView Null")
            (BaseActivity.context ?: context)?.let {
                BaseActivity.mPlayerView = JWPlayerView(
                    it,
                    PlayerConfig.Builder().playlist(playList).build()
                )
            }
        }


        // Stopping before setup makes the new config replace the playlist cleanly. seekTo(0)
        // travels through the controller to onSeekTo, which seeks the player to 0 seconds.
        BaseActivity.mPlayerView?.stop()
        BaseActivity.mPlayerView?.setup(PlayerConfig.Builder().playlist(playList).build())

        seekTo(0)
        // The index comes from the playlist just given to the player, so it matches
        // mediaDescriptionCompats only while the two lists stay parallel.
        mPlaylistIndex = getIndexFromUriOrMediaId(mediaIdOrUri, isFromUri)

        try {
            if (mPlaylistIndex != -1) {
                Log.e(
                    "Index:",
                    mPlaylistIndex.toString()
                )
                BaseActivity.mPlayerView?.playlistItem(mPlaylistIndex)

                // Skips index into this snapshot rather than into mediaDescriptionCompats, which
                // onPlayFromSearch may replace.
                currentPlayingMediaDescriptionCompats.clear()
                currentPlayingMediaDescriptionCompats.addAll(mediaDescriptionCompats)

                mediaSessionCompat?.setMetadata(currentPlayingMediaDescriptionCompats[mPlaylistIndex])

                setupMediaNotification(BaseActivity.mPlayerView)
                sendBroadcastMedia(isFromUri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first matching position, or -1 when there is no player, no config or no match. A
     * URI is compared with each item's file and an id with its mediaId. Because forEachIndexed is
     * inline, the inner return leaves the whole function. For example, an id "a" in [a, b, a]
     * gives 0.
     */
    private fun getIndexFromUriOrMediaId(uriOrMediaId: String, fromUri: Boolean): Int {
        var index = -1
        if (BaseActivity.mPlayerView != null && BaseActivity.mPlayerView?.config != null) {
            BaseActivity.mPlayerView?.config?.playlist.let { list ->
                list?.forEachIndexed { ind, playlist ->
                    val actual = when (fromUri) {
                        true -> playlist.file
                        false -> playlist.mediaId
                    }
                    if (actual == uriOrMediaId) {
                        index = ind
                        return index
                    }
                }
            }
        }
        return index
    }

    /**
     * postValue hands the Event to observers on the main thread. The observer gets the
     * currentPlayingMediaDescriptionCompats object itself, not a copy, so a later clear and refill
     * is visible through it.
     */
    private fun sendBroadcastMedia(fromUri: Boolean) {
        if (mediaDescriptionCompats.size > 0 && mPlaylistIndex != -1) {
            mediaDescriptionPositionMutableLiveData.postValue(
                Event(
                    MediaDescriptionListWithPosition().apply {
                        position = mPlaylistIndex
                        isPodcast = fromUri
                        mediaDescriptionCompatArrayList =
                            currentPlayingMediaDescriptionCompats

                    }
                )
            )
        }
    }

    /**
     * Maps items one to one and in order, so index i of the result describes the same entry as
     * index i of the input.
     */
    private fun getPlaylistFromMediaMetadata(arrayListItem: ArrayList<MediaMetadataCompat>): ArrayList<PlaylistItem> {
        val list = arrayListOf<PlaylistItem>()
        arrayListItem.forEach { item ->
            list.add(getPlaylistItemFromMediaMetadata(item))
        }
        return list
    }

    /**
     * Writing into the companion means the newest instance replaces the session used by every
     * static helper. The callback is an inner instance tied to this object.
     */
    constructor(mediaSessionCompat: MediaSessionCompat, mediaDescriptionCompats: ArrayList<MediaMetadataCompat>, ctx: Context) {
        MediaSessionManagerAuto.mediaSessionCompat = mediaSessionCompat
        MediaSessionManagerAuto.mediaDescriptionCompats = mediaDescriptionCompats
        MediaSessionManagerAuto.mediaSessionCompat?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        MediaSessionManagerAuto.mediaSessionCompat?.setCallback(MediaSessionCallback())
        context = ctx
    }

    /**
     * Leaves the shared session, lists and context as they are.
     */
    constructor()

    /**
     * The playback service connection and all shared playback state, plus static controls that act
     * through the session's controller.
     */
    companion object {
        // BIND_AUTO_CREATE starts the service if needed. mIsBound becomes true as soon as the
        // bind is requested, so an unbind before onServiceConnected still detaches it.
        internal fun doBindService() {
            mIsBound = context?.bindService(
                Intent(context, MediaPlaybackService::class.java),
                mServiceConnection,
                Context.BIND_AUTO_CREATE
            ) ?: false
        }

        // An exception from unbindService is swallowed, and mIsBound then stays true.
        fun doUnbindService() {
            if (mIsBound) {
                // Detach our existing connection.
                try {
                    context?.unbindService(mServiceConnection)
                    mIsBound = false
                } catch (e: Exception) {
                }
            }
        }

        // Both this and setupMediaNotification give the service the current manager and wrapper,
        // so whichever runs later installs the newest one. A disconnect clears only the service
        // reference and leaves mIsBound as it is.
        private val mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, binder: IBinder) {
                mIsBound = true
                mMediaPlaybackService = (binder as MediaPlaybackService.MediaPlaybackServiceBinder).service
                mMediaPlaybackService?.setupMediaSession(mMediaSessionManager, mNotificationWrapper)
            }

            override fun onServiceDisconnected(className: ComponentName) {
                mMediaPlaybackService = null
            }
        }

        //MediaListLivedata
        @JvmField
        var mediaDescriptionPositionMutableLiveData =
            MutableLiveData<Event<MediaDescriptionListWithPosition>>()

        // Metadata for the active playList; index i describes playList[i].
        @JvmField
        var mediaDescriptionCompats = ArrayList<MediaMetadataCompat>()

        // The metadata list matching what the player is playing now, used to set metadata on
        // skips.
        @JvmField
        var currentPlayingMediaDescriptionCompats = ArrayList<MediaMetadataCompat>()

        // Metadata parallel to playListAudioClips; it is searched and swapped in by the play
        // methods.
        @JvmField
        var mediaDescriptionCompatsAudioClips = ArrayList<MediaMetadataCompat>()

        // Metadata parallel to playListDailyAudios.
        @JvmField
        var mediaDescriptionCompatsDailyAudio = ArrayList<MediaMetadataCompat>()

        //MediaSession
        @JvmField
        var mediaSessionCompat: MediaSessionCompat? = null

        // Set to true by the skip callbacks; this class never sets it back to false.
        @JvmField
        var isManualAction = false

        // The items currently given to the player; onPlayFromSearch replaces the reference, and
        // playMusicFromIdOrUri refills it in place.
        @JvmField
        var playList: ArrayList<PlaylistItem> = arrayListOf()

        @JvmField
        var playListAudioClips: ArrayList<PlaylistItem> = arrayListOf()

        @JvmField
        var playListDailyAudios: ArrayList<PlaylistItem> = arrayListOf()

        // Items for live entries, paired with mediaDescriptionCompatsLive.
        @JvmField
        var playListLive: ArrayList<PlaylistItem> = arrayListOf()

        @JvmField
        var mediaDescriptionCompatsLive = ArrayList<MediaMetadataCompat>()

        // -1 means nothing has been chosen yet; playMusicFromIdOrUri uses this to detect a first
        // visit.
        @JvmField
        var mPlaylistIndex = -1

        //Context
        @JvmField
        var context: Context? = null

        @JvmField
        var selectedTabInAuto = 0

        var mMediaPlaybackService: MediaPlaybackService? = null

        var mNotificationWrapper: NotificationWrapper? = null

        var mMediaSessionManager: MediaSessionManager? = null

        var mIsBound = false

        // The player view that already carries the first-frame listener, so it is added once per view.
        private var mFirstFrameListenerView: JWPlayerView? = null

        // Null when there is no session or it is inactive, so every helper built on it then does
        // nothing and returns null.
        private fun getController(): MediaControllerCompat? {
            return mediaSessionCompat?.takeIf { it.isActive }?.controller
        }

        private fun getTransportController(): MediaControllerCompat.TransportControls? {
            return getController()?.transportControls
        }

        // True only for an active session whose current state is STATE_ERROR.
        private fun checkIfError(): Boolean {
            return getController()?.playbackState?.state == PlaybackStateCompat.STATE_ERROR
        }

        // A null result means the session was inactive and nothing was sent. The phone passes the
        // player's seconds; the session's position is in milliseconds.
        @JvmStatic
        fun seekTo(position: Long): Unit? {
            return getTransportController()?.seekTo(position * 1000)
        }

        @JvmStatic
        fun skipToNext(): Unit? {
            return getTransportController()?.skipToNext()
        }

        @JvmStatic
        fun skipToPrevious(): Unit? {
            return getTransportController()?.skipToPrevious()
        }

        @JvmStatic
        fun play(): Unit? {
            return getTransportController()?.play()
        }

        @JvmStatic
        fun pause(): Unit? {
            return getTransportController()?.pause()
        }

        @JvmStatic
        fun playFromMediaId(mediaId: String, extras: Bundle?): Unit? {
            return getTransportController()?.playFromMediaId(mediaId, extras)
        }

        @JvmStatic
        fun adjustVolume(direction: Int, flags: Int): Unit? {
            return getController()?.adjustVolume(direction, flags)
        }

        // Sets the absolute volume to 0, muting rather than lowering by one step.
        @JvmStatic
        fun reduceVolume(): Unit? {
            return getController()?.setVolumeTo(0, AudioManager.FLAG_ALLOW_RINGER_MODES)
        }

        @JvmStatic
        fun raiseVolume(): Unit? {
            // Requests double the current volume, e.g. 3 becomes 6. The value is passed on
            // unclamped. From zero it raises by one step instead.
            val currentVolume = getController()?.playbackInfo?.currentVolume ?: 0
            if (currentVolume == 0) {
                return getController()?.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES)
            }
            return getController()?.setVolumeTo(
                currentVolume * 2,
                AudioManager.FLAG_ALLOW_RINGER_MODES
            )
        }

        // JvmOverloads gives Java callers a one-argument form with null extras.
        @JvmStatic
        @JvmOverloads
        fun playFromSearch(query: String?, extras: Bundle? = null): Unit? {
            return getTransportController()?.playFromSearch(query, extras)
        }

        @JvmStatic
        fun playFromUri(uri: Uri, extras: Bundle?): Unit? {
            return getTransportController()?.playFromUri(uri, extras)
        }

        // The command goes to this session's own callback, which is how playback checks report
        // failures to onCommand.
        @JvmStatic
        @JvmOverloads
        fun sendCommand(
            command: String,
            extras: Bundle? = null,
            rr: ResultReceiver? = null
        ): Unit? {
            return getController()?.sendCommand(command, extras, rr)
        }

        @JvmStatic
        fun isMediaSessionActive(): Boolean{
            return mediaSessionCompat?.isActive ?: false
        }

        // The stop request reaches onStop, which cancels the notification and stops the player.
        // The session then reports STATE_NONE at position 0 and speed 0, and offers only the stop
        // action.
        @JvmStatic
        fun setNoneMediaSessionState() {
            mediaSessionCompat?.takeIf { it.isActive }?.apply {
                controller.transportControls.stop()

                val playbackstateBuilder = PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_STOP)
                    .setState(PlaybackStateCompat.STATE_NONE,
                        0L,
                        0f, SystemClock.elapsedRealtime())

                setPlaybackState(playbackstateBuilder.build())
            }
        }

        // Clears an error left by handleNotValidUserCommand and leaves any other state alone.
        @JvmStatic
        fun setNoneStateIfAlreadyError() {
            if (checkIfError()) {
                setNoneMediaSessionState()
            }
        }

        // Every failure command is reported with the authentication-expired error code; only the
        // message text differs. With a null context the message is null.
        @JvmStatic
        fun handleNotValidUserCommand(command: String) {
            mediaSessionCompat?.takeIf { it.isActive }?.apply {
                controller.transportControls.stop()

                val errorMessage = getErrorMessage(command)

                val playbackstateBuilder = PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_STOP)
                    .setState(PlaybackStateCompat.STATE_ERROR,
                        0L,
                        0f, SystemClock.elapsedRealtime())
                    .setErrorMessage(PlaybackStateCompat.ERROR_CODE_AUTHENTICATION_EXPIRED, errorMessage)

                setPlaybackState(playbackstateBuilder.build())
            }
        }

        // Any unknown command falls back to the logout message.
        private fun getErrorMessage(command: String): String? {
            return when (command) {
                "com.ixmeto.android.auto.COMMAND.NO_INTERNET" -> {
                    context?.getString(R.string.no_internet_msg)
                }
                "com.ixmeto.android.auto.COMMAND.LOGOUT" -> {
                    context?.getString(R.string.error_logout)
                }
                "com.ixmeto.android.auto.COMMAND.NOT_SUBSCRIBED" -> {
                    context?.getString(R.string.error_require_subscription)
                }
                "com.ixmeto.android.auto.COMMAND.NOT_LIVE" -> {
                    context?.getString(R.string.not_live_msg)
                }
                else -> {
                    context?.getString(R.string.error_logout)
                }
            }
        }
    }

    /**
     * Turns the session's transport requests into calls on the shared BaseActivity player and
     * keeps the companion index and metadata in step.
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onPause() {
            Log.d("MediaSessionManagerAuto: ", "onPause")
            BaseActivity.mPlayerView?.pause()
        }

        override fun onPlay() {
            Log.d("MediaSessionManagerAuto: ", "onPlay")
            BaseActivity.mPlayerView?.play()
        }

        override fun onSeekTo(pos: Long) {
            // Converts session milliseconds to player seconds, e.g. 90500 becomes 90.5.
            BaseActivity.mPlayerView?.seek(pos / 1000.0)
        }

        /**
         * Searches only clip and daily titles, not live ones. The query is split on single spaces,
         * each word is matched case-insensitively, and matches are added in word order with
         * duplicates kept. For example, "morning news" against a title "Morning News" adds that
         * title twice.
         */
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            super.onPlayFromSearch(query, extras)

            Log.d("MediaSessionManagerAutoSearch: ", query.toString())
            val keys = extras?.keySet()?.size

            Log.d("MediaSessionManagerAutoSearch: ", keys.toString())


            var mediaDescriptionCompatsList = arrayListOf<MediaMetadataCompat>()

            val noNetwork = !Utility.isNetworkAvailable(context)
            if (noNetwork) {
                sendCommand("com.ixmeto.android.auto.COMMAND.NO_INTERNET")
                return
            }

            if (!Utility.isAuthenticated(context)) {
                sendCommand("com.ixmeto.android.auto.COMMAND.LOGOUT")
                Log.e("onPlayFromMediaId : ", "Not Authenticated")
                return
            }



            val list = arrayListOf<MediaMetadataCompat>()

            list.addAll(mediaDescriptionCompatsAudioClips)
            list.addAll(mediaDescriptionCompatsDailyAudio)

            val split = query?.split(' ')

            val titleSet = arrayListOf<MediaMetadataCompat>()
            split?.forEach { ti ->
                val descriptionCompats = list.filter { it.getString(MediaMetadataCompat.METADATA_KEY_TITLE).containsCaseInsensitive(ti) } as ArrayList<MediaMetadataCompat>
                titleSet.addAll(descriptionCompats)
            }

            if (titleSet.isNotEmpty()) {
                mediaDescriptionCompatsList = titleSet

                currentPlayingMediaDescriptionCompats.clear()
                currentPlayingMediaDescriptionCompats.addAll(mediaDescriptionCompatsList)

                // Focus is requested only after a match; a query with no matches changes nothing
                // and sets no error state.
                val result = ApplicationIHeartRadio.requestAudioFocus()
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    setNoneMediaSessionState()
                    return
                }

                if (currentPlayingMediaDescriptionCompats.size > 0) {
                    // Both references are replaced with new lists rather than refilled, and
                    // playback starts at the first match.
                    playList = getPlaylistFromMediaMetadata(currentPlayingMediaDescriptionCompats)
                    mediaDescriptionCompats = ArrayList(currentPlayingMediaDescriptionCompats)
                    mPlaylistIndex = 0

                    if (BaseActivity.mPlayerView != null) {
                        BaseActivity.mPlayerView?.stop()
                        BaseActivity.mPlayerView?.setup(PlayerConfig.Builder().playlist(playList).build())
                    } else {
                        (BaseActivity.context ?: context)?.let {
                            BaseActivity.mPlayerView = JWPlayerView(
                                it,
                                PlayerConfig.Builder().playlist(playList).build()
                            )
                        }
                    }

                    BaseActivity.mPlayerView?.playlistItem(mPlaylistIndex)

                    mediaSessionCompat?.setMetadata(currentPlayingMediaDescriptionCompats[mPlaylistIndex])

                    setupMediaNotification(BaseActivity.mPlayerView)
                    sendBroadcastMedia(false)
                }
            }
        }

        /**
         * The next index comes from the player's own playlistIndex, not mPlaylistIndex. For
         * example, at 2 it becomes 3. Metadata is set only when 3 is inside the snapshot, but
         * playlistItem is called either way. The phone's feed item and audio view are then updated
         * to the new position.
         */
        override fun onSkipToNext() {
            isManualAction = true
            seekTo(0)
            BaseActivity.mPlayerView?.apply {
                mPlaylistIndex = playlistIndex + 1
                if (mPlaylistIndex < currentPlayingMediaDescriptionCompats.size) {
                    mediaSessionCompat?.setMetadata(currentPlayingMediaDescriptionCompats[mPlaylistIndex])
                }
                playlistItem(mPlaylistIndex)
            }
            BaseActivity.clsFullEpisodeFeedItem?.currentPosition = mPlaylistIndex
            BaseActivity.context?.let { BaseActivity.getAudioView(it).resumeView() }
            super.onSkipToNext()
        }

        /**
         * Turns the failure commands into an error state. LOGOUT and LOGIN also emit a
         * LOAD_CHILDREN session event. LOGIN first resets to the none state and installs a fresh
         * callback. Unknown commands are ignored.
         */
        override fun onCommand(command: String, extras: Bundle?, cb: ResultReceiver?) {
            super.onCommand(command, extras, cb)

            when (command) {
                "com.ixmeto.android.auto.COMMAND.NO_INTERNET" -> {
                    handleNotValidUserCommand(command)
                }
                "com.ixmeto.android.auto.COMMAND.LOGOUT" -> {
                    handleNotValidUserCommand(command)
                    mediaSessionCompat?.sendSessionEvent(
                        "com.ixmeto.android.auto.COMMAND.LOAD_CHILDREN",
                        null
                    )
                }
                "com.ixmeto.android.auto.COMMAND.NOT_SUBSCRIBED" -> {
                    handleNotValidUserCommand(command)
                }
                "com.ixmeto.android.auto.COMMAND.NOT_LIVE" -> {
                    handleNotValidUserCommand(command)
                }
                "com.ixmeto.android.auto.COMMAND.LOGIN" -> {
                    setNoneMediaSessionState()
                    mediaSessionCompat?.setCallback(MediaSessionCallback())

                    mediaSessionCompat?.sendSessionEvent(
                        "com.ixmeto.android.auto.COMMAND.LOAD_CHILDREN",
                        null
                    )
                }
            }
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
            super.onPlayFromMediaId(mediaId, extras)
            playMusicFromIdOrUri(mediaId, false)
        }

        override fun onPlayFromUri(uri: Uri, extras: Bundle?) {
            super.onPlayFromUri(uri, extras)
            // The URI string is matched against each playlist item's file, not its mediaId.
            playMusicFromIdOrUri(uri.toString(), true)
        }

        /**
         * The index steps back from the player's playlistIndex, e.g. 0 becomes -1. Metadata is
         * skipped below 0, but playlistItem still receives the value, and any exception is printed
         * and dropped.
         */
        override fun onSkipToPrevious() {
            try {
                isManualAction = true
                seekTo(0)
                BaseActivity.mPlayerView?.apply {
                    mPlaylistIndex = playlistIndex - 1
                    if (mPlaylistIndex > -1) {
                        mediaSessionCompat?.setMetadata(currentPlayingMediaDescriptionCompats[mPlaylistIndex])
                    }
                    playlistItem(mPlaylistIndex)
                }
                BaseActivity.clsFullEpisodeFeedItem?.currentPosition = mPlaylistIndex
                BaseActivity.context?.let { BaseActivity.getAudioView(it).resumeView() }
                super.onSkipToPrevious()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The notification is cancelled before the player stops.
         */
        override fun onStop() {
            mNotificationWrapper?.cancelNotification()
            BaseActivity.mPlayerView?.stop()
        }

        /**
         * The queue id is used directly as the player's playlist index; mPlaylistIndex and the
         * session metadata stay unchanged.
         */
        override fun onSkipToQueueItem(id: Long) {
            BaseActivity.mPlayerView?.playlistItem(id.toInt())
        }
    }

}
