/*
 * Application subclass that sets up app-wide audio, network and session behavior at startup.
 * onCreate stores the application context in the static mContext, requests audio focus, registers
 * headset-plug and connectivity receivers, configures analytics, loads shared typefaces and
 * creates the notification channel. Audio focus changes are posted to audioFocusChangeLiveData and
 * turned into play or pause calls on MediaSessionManagerAuto and BaseActivity. When the app
 * returns to the foreground with network available and a logged-in flag set, it replays the saved
 * login, and the response either logs the user out or opens the expired-subscription dialog.
 */
package com.ixmeto.android.rushlimbaugh;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adobe.mobile.Config;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixmeto.android.auto.BecomingNoisyReceiver;
import com.ixmeto.android.event.Event;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.audio.OnAudioFocusChangeListener;
import com.ixmeto.android.rushlimbaugh.helper.Foreground;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnLoginApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold state shared across the process: the application context, the audio manager,
 * the shared typefaces and the focus-change LiveData.
 */
public class ApplicationIHeartRadio extends MultiDexApplication {
    /**
     * Public so code outside this class can post notifications to the channel that
     * createNotificationChannel registers.
     */
    public static final String CHANNEL_ID = "Rush";
    private static final String CHANNEL_NAME = "Rush Notifications";
    private static final String CHANNEL_DESCRIPTION = "This is the default notification channel for the Rush";
    /**
     * With low importance, notifications on this channel appear without sound.
     */
    private static final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
    /**
     * The application context, assigned in onCreate. requestAudioFocus and initCustomFonts
     * dereference it, so both must run after that assignment.
     */
    public static Context mContext;
    /**
     * Reassigned on every requestAudioFocus call.
     */
    public static AudioManager audioManager;
    public static boolean showWatchedTag = true;
    public static Typeface latoBold, latoRegular, oswaldBold, oswaldRegular, oswaldSemiBold, sfuiText,
            sfuiMediumText, sfProBold, latoBlack, sfProRegular, sfProMedium, sfProHeavy,
            sfProSemiBold;
    /**
     * Each focus change is posted wrapped in an Event so an EventObserver handles it only once.
     * postValue may be called off the main thread, and values posted before the main thread
     * dispatches them collapse to the latest one.
     */
    public static MutableLiveData<Event<Integer>> audioFocusChangeLiveData = new MutableLiveData<>();
    private static String LOG = ApplicationIHeartRadio.class.getSimpleName();
    private static boolean activityVisible;
    private static OnAudioFocusChangeListener mAudioFocusListener;
    private BecomingNoisyReceiver becomingNoisyReceiver;
    /**
     * Runs on every connectivity broadcast. It tells the media session either to log in or to
     * report no internet, depending on what Utility.isNetworkAvailable returns at that moment.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isNetworkOn = Utility.isNetworkAvailable(getApplicationContext());
            if (isNetworkOn) {
                Logger.e(">>>>>>>>>>>", "ON");
                MediaSessionManagerAuto.sendCommand("com.ixmeto.android.auto.COMMAND.LOGIN");
            } else {
                Logger.e(">>>>>>>>>>>", "OFF");
                MediaSessionManagerAuto.sendCommand("com.ixmeto.android.auto.COMMAND.NO_INTERNET");
            }
        }
    };


    /**
     * Registered in onCreate through Foreground. On return to the foreground it replays the saved
     * login only when an activity context exists, the network is up and is_logged_in is true. Any
     * exception is printed and swallowed, so the transition is not interrupted.
     */
    Foreground.Listener myListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            Logger.e("Apppppp", "Forgroiund");
            try {
                if (BaseActivity.context != null) {
                    if (Utility.isNetworkAvailable(BaseActivity.context) && Prefs.with(BaseActivity.context).getBoolean("is_logged_in", false)) {
                        callLoginWS();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBecameBackground() {
            Logger.e("Apppppp", "Background");

        }
    };

    /**
     * Asks for permanent music-stream focus and returns the AudioManager result code. A new
     * listener is created on every call. Each focus change it receives is first posted to
     * audioFocusChangeLiveData, then mapped to playback, and then passed to mAudioFocusListener
     * when one is set.
     */
    public static int requestAudioFocus() {
        Log.d(LOG, "AudioFocus: requestAudioFocus called");
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
            audioFocusChangeLiveData.postValue(new Event<>(focusChange));

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_NONE:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_NONE");
                    break;
                // These three gain cases resume both the media session and the activity player.
                // AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE only logs.
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN");
                    MediaSessionManagerAuto.play();
                    BaseActivity.playFromBackGround();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN_TRANSIENT");
                    MediaSessionManagerAuto.play();
                    BaseActivity.playFromBackGround();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    MediaSessionManagerAuto.play();
                    BaseActivity.playFromBackGround();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");

                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_LOSS");
                    MediaSessionManagerAuto.pause();
                    BaseActivity.pauseFromBackGround();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    MediaSessionManagerAuto.pause();
                    BaseActivity.pauseFromBackGround();
                    break;
                // Unlike the other losses, this one pauses only the media session and leaves the
                // activity player untouched.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e(LOG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    MediaSessionManagerAuto.pause();
                    break;
                default:
                    Log.e(LOG, "Unknown audio focus change code");
            }

            if (mAudioFocusListener != null) {
                mAudioFocusListener.onAudioFocusChange(focusChange);
            }

        };

        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        return result;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // register BecomingNoisyReceiver for headset plug events
        becomingNoisyReceiver = new BecomingNoisyReceiver();
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        // Headset-plug broadcasts go to BecomingNoisyReceiver.
        ApplicationIHeartRadio.this.registerReceiver(becomingNoisyReceiver, intentFilter);

        // Must come before requestAudioFocus and initCustomFonts, which both read mContext.
        mContext = getApplicationContext();
        requestAudioFocus();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
        //ADB Setup
        try {
            Config.setContext(getApplicationContext());
            // Overrides the analytics configuration with the bundled asset. A missing or
            // unreadable asset raises IOException, which is printed, and startup continues.
            Config.overrideConfigStream(getAssets().open("ADBMobileConfig.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The publisher credentials and the app name come from string resources. The client is
        // added before Analytics.start below, so the engine starts with it.
        PublisherConfiguration myPublisherConfig = ((PublisherConfiguration.Builder) ((PublisherConfiguration.Builder) new PublisherConfiguration.Builder()
                .publisherSecret(getResources().getString(R.string.comscore_publisher_secret))
                .publisherId(getResources().getString(R.string.comscore_publisher_id))
                .applicationName(getResources().getString(R.string.app_name)))
                .usagePropertiesAutoUpdateMode(20501))
                .build();
        Analytics.getConfiguration().addClient(myPublisherConfig);

        /*
         * Start the analytics engine.
         */
        Analytics.start(mContext);
        // Runs after mContext is set, because every typeface is loaded through mContext's assets.
        initCustomFonts();
        Foreground.get(this).addListener(myListener);
        // Logs only whether a messaging token exists, not the token itself.
        Log.d("FCMToken", "token available " + (FirebaseInstanceId.getInstance().getToken() != null));
        createNotificationChannel();
    }

    /**
     * Runs only on API 26 and above. Repeat calls on later starts reuse the same ID and leave the
     * channel's importance unchanged.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, CHANNEL_IMPORTANCE);
            channel.setDescription(CHANNEL_DESCRIPTION);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Replays the login with the credentials saved in Prefs. Missing keys default to an empty
     * string, and the call is skipped when Utility.isValueNull flags the user name.
     */
    private void callLoginWS() {
        String userName = Prefs.with(BaseActivity.context).getString("user_email", "");
        String password = Prefs.with(BaseActivity.context).getString("user_password", "");

        if (Utility.isValueNull(userName)) {
            return;
        } else {
            new RetrofitApiCallMethods(BaseActivity.context).callLoginWs(userName, password, new OnLoginApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(int responseCode, Object result) {
                    // For response code 2, logout clears subscription_user_status, so the status
                    // is read first and written back afterwards. The expired-subscription dialog
                    // then opens only when the result's text passes Utility.isValueNull. A null
                    // result throws in toString and is caught, which leaves the user logged out
                    // with no dialog.
                    if (responseCode == 2) {
                        String status = Prefs.with(BaseActivity.context).getString("subscription_user_status", "");
                        logout();
                        Prefs.with(BaseActivity.context).save("subscription_user_status", status);
                        try {
                            String message = result.toString();
                            if (!Utility.isValueNull(message)) {
                                showDiloageForSubscription(userName, password);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (responseCode == 0) {
                        logout();
                    }
                }
            });
        }
    }

    /**
     * Does nothing without an activity context. It saves the credentials and email for the
     * subscription flow. If login_response is absent, its empty default is not valid JSON, so
     * JSONException is caught, no email is saved, and the dialog still opens.
     */
    private void showDiloageForSubscription(String userName, String password) {
        if (BaseActivity.context != null) {
            Prefs.with(BaseActivity.context).save("subscription_user_name", userName);
            Prefs.with(BaseActivity.context).save("subscription_user_password", password);
            try {
                JSONObject jsonResponseLogin = new JSONObject(Prefs.with(BaseActivity.context).getString("login_response", ""));
                Prefs.with(BaseActivity.context).save("subscription_user_email", jsonResponseLogin.optString("EMAIL"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Utility.openUserExpiredDialog(BaseActivity.context);
        }
    }

    /**
     * Clears the login and remember-me flags and blanks all four subscription fields. The values
     * under user_email and user_password, which callLoginWS reads, are left in place.
     */
    private void logout() {
        Prefs.with(this).save("is_logged_in", false);
        Prefs.with(this).save("is_remember_me", false);
        Prefs.with(getApplicationContext()).save("subscription_user_name", "");
        Prefs.with(getApplicationContext()).save("subscription_user_password", "");
        Prefs.with(getApplicationContext()).save("subscription_user_status", "");
        Prefs.with(getApplicationContext()).save("subscription_user_email", "");
    }

    /**
     * Loads every typeface from assets into the static fields at startup. Later code reads those
     * fields rather than the font files.
     */
    private void initCustomFonts() {
        latoBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lato-Bold.ttf");
        latoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lato-Regular.ttf");
        oswaldBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Oswald-Bold.ttf");
        oswaldRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Oswald-Regular.ttf");
        oswaldSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Oswald-SemiBold.ttf");
        sfuiText = Typeface.createFromAsset(mContext.getAssets(), "fonts/SFUIText-Regular.ttf");
        sfuiMediumText = Typeface.createFromAsset(mContext.getAssets(), "fonts/SFUIText-Medium.ttf");
        sfProBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/SfProTextBold.otf");
        latoBlack = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lato-Black.ttf");
        sfProRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/SFProTextRegular.otf");
        sfProMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/SFProTextMedium.otf");
        sfProHeavy = Typeface.createFromAsset(mContext.getAssets(), "fonts/SFProHeavy.otf");
        sfProSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/SF_Pro_Display_Semibold.otf");
    }

}
