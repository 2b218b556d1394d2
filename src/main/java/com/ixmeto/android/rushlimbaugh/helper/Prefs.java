/*
 * Wraps Android SharedPreferences behind a process-wide singleton with typed save and get methods,
 * and defines the key names the app stores. with() builds the singleton once through the private
 * Builder, which picks either the default shared preferences or a named file; later calls return
 * that same instance whatever arguments they pass. The preferences object and its single editor
 * are static fields set by the constructors, so every save, get and remove goes through the store
 * chosen when an instance was last constructed.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

public class Prefs {
    /**
     * Key names used with the save and get methods; renaming one means values stored under the old
     * name are no longer found.
     */
    public static final String IS_LOGGED_IN =               "is_logged_in";
    public static final String IS_REMEMBER_ME =             "is_remember_me";
    public static final String IS_FIRST_TIME =              "is_first_time";
    public static final String IS_FIRST_TIME_CELLULAR =              "is_first_time_cellular";
    public static final String IS_NEW_POLICY_VISIBLE =      "is_new_policy";
    public static final String USER_EMAIL =                 "user_email";
    public static final String USER_PASSWORD =                 "user_password";
    public static final String SIGNUP_RESPONSE =            "signup_response";
    public static final String RECEIPT_RESPONSE =           "receipt_response";
    public static final String LOGIN_RESPONSE =             "login_response";
    public static final String SUBSCRIPTION_USER_NAME =             "subscription_user_name";
    public static final String SUBSCRIPTION_USER_EMAIL =             "subscription_user_email";
    public static final String SUBSCRIPTION_USER_PASSWORD =             "subscription_user_password";
    public static final String SUBSCRIPTION_USER_STATUS =             "subscription_user_status";
    public static final String PODCAST =             "podcast";

    public static final String PODCAST_FREE =             "podcast_free";
    public static final String AUDIO_FULL_SCREEN =          "audio_full_screen";
    public static final String AUTO_PLAY_VIDEO =            "auto_play_video";
    public static final String NOTIFICATIONS =              "notifications";
    public static final String QUOTES =                     "quotes";
    public static final String TRANSCRIPT =                     "transcript";
    public static final String CELLUAR_DATA =                     "celluar_data";
    public static final String TEXT_SIZE_FOR_ARTICLES =     "text_size_for_articles";
    /**
     * Created by the first with() call and reused after that.
     */
    static Prefs singleton;
    /**
     * Static, so constructing any Prefs directly also replaces the store the singleton reads and
     * writes.
     */
    static SharedPreferences preferences;
    /**
     * One editor is kept and reused; each save or remove puts a single value and calls apply,
     * which updates memory at once and writes to disk in the background.
     */
    static SharedPreferences.Editor editor;
    Prefs(Context context, String setting, int mode) {
        preferences = context.getSharedPreferences(setting, mode);
        editor = preferences.edit();
    }

    /**
     * Uses the default preferences for the given Context and resets the shared static fields to
     * them.
     */
    public Prefs(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public static Prefs with(Context context) {
        if (singleton == null) {
            // Passing -1 as the mode makes the Builder pick the default preferences.
            singleton = new Builder(context, null, -1).build();
        }
        return singleton;
    }

    public static Prefs with(Context context, String setting, int mode) {
        // Only the first call's setting and mode take effect; for example, with(ctx, "a", 0) after
        // with(ctx) still returns the default-preferences instance.
        if (singleton == null) {
            singleton = new Builder(context, setting, mode).build();
        }
        return singleton;
    }

    public void save(final String key, final boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void save(final String key, final String value) {
        editor.putString(key, value).apply();
    }

    public void save(final String key, final int value) {
        editor.putInt(key, value).apply();
    }

    public void save(final String key, final float value) {
        editor.putFloat(key, value).apply();
    }

    public void save(final String key, final long value) {
        editor.putLong(key, value).apply();
    }

    public void save(final String key, final Set<String> value) {
        editor.putStringSet(key, value).apply();
    }

    /**
     * Each getter returns defValue when the key is absent; reading a key that was stored with
     * another type throws ClassCastException.
     */
    public boolean getBoolean(final String key, final boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(final String key, final String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(final String key, final int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float getFloat(final String key, final float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public long getLong(final String key, final long defValue) {
        return preferences.getLong(key, defValue);
    }

    public Set<String> getStringSet(final String key, final Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    private static class Builder {
        private final Context context;
        private final String setting;
        private final int mode;

        public Builder(Context context, String setting, int mode) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // The application Context is kept, so the singleton does not hold on to an Activity.
            this.context = context.getApplicationContext();
            this.setting = setting;
            this.mode = mode;
        }

        public Prefs build() {
            // Either marker selects the default preferences; a named file needs both a non-null
            // setting and a mode other than -1.
            if (mode == -1 || setting == null) {
                return new Prefs(context);
            }
            return new Prefs(context, setting, mode);
        }
    }
}
