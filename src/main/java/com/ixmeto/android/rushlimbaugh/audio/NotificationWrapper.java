package com.ixmeto.android.rushlimbaugh.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;

import com.ixmeto.android.rushlimbaugh.R;

/**
 * A class that manages the media playback notifications
 */
public class NotificationWrapper {

	// Notification management
	// NOTE: NOTIFICATION_ID value has to be > 0
	public static int NOTIFICATION_ID = 1;
	/**
	 * The builder must use this same ID, so the posted notification lands on the channel
	 * configured below.
	 */
	private final String NOTIFICATION_CHANNEL_ID = "Rush";
	private NotificationManager mNotificationManager;
	private NotificationChannel mNotificationChannel;

	public NotificationWrapper(NotificationManager notificationManager) {
		mNotificationManager = notificationManager;
	}

	/**
	 * IMPORTANCE_LOW shows the notification without sound, and the public lockscreen visibility
	 * lets the controls appear on the lockscreen.
	 */
	private void createNotificationChannel() {

		CharSequence name = "Rush Notifications";
		String description = "All notifications";
		int importance = NotificationManager.IMPORTANCE_LOW;

		mNotificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
				name, importance);
		mNotificationChannel.setDescription(description);
		mNotificationChannel.setShowBadge(false);
		mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

		// Register the channel with the system
		mNotificationManager.createNotificationChannel(mNotificationChannel);
	}

	/**
	 * Creates our own custom Notification needed for Media Playback
	 *
	 * @param context       context used to build the notification and its intents
	 * @param mediaSession  session providing the metadata and the session token
	 * @param playbackState bitmask of the available playback actions
	 * @return the posted notification, or null if the session has no metadata
	 */

	public Notification createNotification(Context context,
	                                       MediaSessionCompat mediaSession,
	                                       long playbackState /* available actions */) {

		Notification notification = null;

		MediaMetadataCompat mediaMetaData = mediaSession.getController().getMetadata();
		NotificationCompat.Builder builder = null;

		if (mediaMetaData != null) {

			MediaDescriptionCompat description = mediaMetaData.getDescription();
			builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

			builder
					.setContentTitle(description.getTitle())
					.setContentText(description.getSubtitle())
					.setSubText(description.getDescription())
					.setLargeIcon(description.getIconBitmap())

					// only alert the first time the notification is shown
					.setOnlyAlertOnce(true)

					// Takes advantage of the MediaStyle features
					.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
							.setMediaSession(mediaSession.getSessionToken()))

					// Make sure the notification is public
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

					// Set the small icon
					.setSmallIcon(R.drawable.ic_24_7_icon_updated)
					.setDeleteIntent(getActionIntent(context, KeyEvent.KEYCODE_MEDIA_STOP));
		}

		// Each button is added only if its bit is set in the actions mask, so both can appear.
		// Pause is added first, so it comes first.
		if ((playbackState & PlaybackStateCompat.ACTION_PAUSE) != 0 && builder != null) {

			builder.addAction( android.R.drawable.ic_media_pause, "Pause",
					getActionIntent( context, KeyEvent.KEYCODE_MEDIA_PAUSE) );
		}

		if ((playbackState & PlaybackStateCompat.ACTION_PLAY) != 0 && builder != null) {

			builder.addAction( android.R.drawable.ic_media_play, "Play",
					getActionIntent( context, KeyEvent.KEYCODE_MEDIA_PLAY) );
		}

		// Without metadata the builder stays null, nothing is posted, and null is returned.
		if (builder != null) {
			// A tap reopens the context's own class. CLEAR_TOP with SINGLE_TOP reuses an existing
			// instance rather than stacking a new one.
			Intent intent = new Intent(context, context.getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

			notification = builder.build();

			// A fixed ID makes each call replace the previous notification instead of adding
			// another.
			mNotificationManager.notify(NOTIFICATION_ID, notification );
		}

		return notification;
	}

	private PendingIntent getActionIntent(Context context, int mediaKeyEvent) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// This limits the media-button broadcast to this app's own receivers.
		intent.setPackage(context.getPackageName());
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, mediaKeyEvent));
		// The key code doubles as the request code, so stop (86), play (126) and pause (127) each
		// get their own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mediaKeyEvent, intent, PendingIntent.FLAG_IMMUTABLE);
		return pendingIntent;
	}

	void cancelNotification() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
