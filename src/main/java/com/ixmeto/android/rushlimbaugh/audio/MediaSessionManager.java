package com.ixmeto.android.rushlimbaugh.audio;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * Publishes a JW player's state on a media session, so that media buttons, the lock screen and the
 * notification built by {@link NotificationWrapper} control that player.
 * For audio, while the Android Auto session of {@link MediaSessionManagerAuto} is active, that
 * session is used: its own callback drives the shared player and sets its metadata, and this
 * class only publishes the playback state. Otherwise this class opens a session of its own.
 */
public class MediaSessionManager implements DownloadImageTask.ImageDownloadListener {

    private final Context mContext;
    private final JWPlayerView mPlayer;
    private final NotificationWrapper mNotificationWrapper;
    private final MediaSessionCompat mMediaSession;
    private final boolean mOwnSession;
    private PlaylistItem mMetadataItem;
    // The artwork task holds its listener weakly, so the current one is kept here.
    private DownloadImageTask.ImageDownloadListener mArtworkListener;
    private int mState = PlaybackStateCompat.STATE_NONE;
    private boolean mReleased;

    // Set by the service this manager is handed to; told of each new notification.
    MediaPlaybackService mService;

    public MediaSessionManager(Context context, JWPlayerView player, NotificationWrapper notificationWrapper,
                               boolean isVideo) {
        mContext = context;
        mPlayer = player;
        mNotificationWrapper = notificationWrapper;
        mOwnSession = isVideo || !MediaSessionManagerAuto.isMediaSessionActive();
        if (mOwnSession) {
            mMediaSession = new MediaSessionCompat(context, "MediaSessionManager");
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSession.setCallback(new MediaSessionCallback());
            mMediaSession.setActive(true);
        } else {
            mMediaSession = MediaSessionManagerAuto.mediaSessionCompat;
        }
        player.addOnPlayListener(event -> updatePlaybackState(PlaybackStateCompat.STATE_PLAYING));
        player.addOnPauseListener(event -> updatePlaybackState(PlaybackStateCompat.STATE_PAUSED));
        player.addOnBufferListener(event -> updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING));
        player.addOnCompleteListener(event -> updatePlaybackState(PlaybackStateCompat.STATE_STOPPED));
    }

    MediaSessionCompat getMediaSession() {
        return mMediaSession;
    }

    /**
     * Stops publishing; a session opened here is released.
     */
    void release() {
        mReleased = true;
        mService = null;
        if (mOwnSession) {
            mMediaSession.release();
        }
    }

    private long getCapabilities(int state) {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP;
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        if (!mOwnSession) {
            // What MediaSessionManagerAuto's callback handles besides play, pause and stop.
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        }
        return actions;
    }

    /**
     * Sets the state (the player's position, in seconds, as milliseconds), posts the notification
     * with the buttons that fit it, and keeps the service in the foreground while playing.
     */
    private void updatePlaybackState(int state) {
        if (mReleased) {
            return;
        }
        mState = state;
        if (mOwnSession) {
            updateMetadata();
        }
        long actions = getCapabilities(state);
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, (long) (mPlayer.getPosition() * 1000),
                        state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f)
                .build());
        Notification notification = mNotificationWrapper.createNotification(mContext, mMediaSession, actions);
        if (mService != null) {
            mService.updateForeground(notification,
                    state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING);
        }
    }

    private void updateMetadata() {
        PlaylistItem item = mPlayer.getPlaylist().get(mPlayer.getPlaylistIndex());
        if (item != mMetadataItem) {
            mMetadataItem = item;
            mMediaSession.setMetadata(getMetadata(item, null));
            mArtworkListener = bitmap -> {
                if (item == mMetadataItem) {
                    onBitmapReady(bitmap);
                }
            };
            new DownloadImageTask(mArtworkListener).execute(item.getImage());
        }
    }

    private MediaMetadataCompat getMetadata(PlaylistItem item, Bitmap artwork) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getMediaId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, item.getDescription())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork)
                .build();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null && !mReleased) {
            mMediaSession.setMetadata(getMetadata(mMetadataItem, bitmap));
            updatePlaybackState(mState);
        }
    }

    /**
     * Media buttons, the lock screen and the notification's buttons act on the player through
     * this callback, when the session is this class's own.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            mPlayer.play();
        }

        @Override
        public void onPause() {
            mPlayer.pause();
        }

        @Override
        public void onStop() {
            mPlayer.stop();
            mState = PlaybackStateCompat.STATE_STOPPED;
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(getCapabilities(mState))
                    .setState(mState, 0L, 0f)
                    .build());
            if (mService != null) {
                mService.stopForeground(true);
            }
            mNotificationWrapper.cancelNotification();
        }
    }
}
