package com.ixmeto.android.rushlimbaugh.audio;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;

/**
 * Bound by the players while they play. It holds the {@link MediaSessionManager} handed to it,
 * stays in the foreground with the playback notification while playing, and passes the
 * MEDIA_BUTTON intents that MediaButtonReceiver forwards (the notification's buttons) to the
 * manager's session.
 */
public class MediaPlaybackService extends Service {

    private final IBinder mBinder = new MediaPlaybackServiceBinder();
    private MediaSessionManager mMediaSessionManager;
    private Notification mNotification;
    private boolean mForeground;

    public class MediaPlaybackServiceBinder extends Binder {
        public MediaPlaybackService getService() {
            return MediaPlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * MediaButtonReceiver starts this service as a foreground service, which must call
     * startForeground, with a bare notification that goes at once when no player has posted one
     * yet; afterwards the service lives only as long as it is bound.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mNotification != null) {
            startForeground(NotificationWrapper.NOTIFICATION_ID, mNotification);
            if (!mForeground) {
                stopForeground(false);
            }
        } else {
            startForeground(NotificationWrapper.NOTIFICATION_ID, new NotificationCompat.Builder(this, ApplicationIHeartRadio.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_24_7_icon_updated).build());
            stopForeground(true);
        }
        if (mMediaSessionManager != null) {
            MediaButtonReceiver.handleIntent(mMediaSessionManager.getMediaSession(), intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The latest manager replaces the one held before, which is released.
     */
    public void setupMediaSession(MediaSessionManager mediaSessionManager, NotificationWrapper notificationWrapper) {
        if (mMediaSessionManager != null && mMediaSessionManager != mediaSessionManager) {
            mMediaSessionManager.release();
        }
        mMediaSessionManager = mediaSessionManager;
        if (mediaSessionManager != null) {
            mediaSessionManager.mService = this;
        }
    }

    void updateForeground(Notification notification, boolean playing) {
        mNotification = notification;
        mForeground = playing && notification != null;
        if (mForeground) {
            startForeground(NotificationWrapper.NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
        }
    }

    @Override
    public void onDestroy() {
        if (mMediaSessionManager != null) {
            mMediaSessionManager.release();
        }
        super.onDestroy();
    }
}
