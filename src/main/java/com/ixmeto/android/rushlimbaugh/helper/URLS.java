/*
 * Collects the fixed web addresses the app loads, along with content group ids, page sizes, and
 * key and provider strings that other code reads. All values are public string constants.
 */
package com.ixmeto.android.rushlimbaugh.helper;

public class URLS {

    /**
     * The {year}, {month} and {day} placeholders must be replaced with real values before this
     * address is requested.
     */
    public static final String PODCAST_SEARCH_URL = "https://services.podcastnet.example/podcast/{year}/{month}/{day}/show.xml";
    public static final String PODCAST_URL = "https://services.podcastnet.example/podcast/show.xml";
    public static final String PODCASTS_FREE_USERS = "https://services.podcastnet.example/podcast/showapp.xml";
    public static final String PODCASTS_GET_ALL_IMAGES = "https://config.radioapp.example/api/v1/config/showapp";
    public static final String SIGN_UP_URL = "https://www.showsite.example/app-join-247/";
    public static final String HELP_FEEDBACK_URL = "http://help.showsite.example/";
    public static final String APP_FACEBOOK_URL = "https://www.facebook.com/ShowPage/";
    public static final String EMAIL_RUSH_URL = "https://www.showsite.example/app-email-the-show/";
    public static final String STATION_FINDER_URL = "https://www.showsite.example/app-stations/";
    public static final String PRIVACY_POLICY_URL = "https://www.showsite.example/privacy/";
    public static final String TERMS_CONDITION_URL = "https://www.showsite.example/terms/";
    public static final String DO_NOT_SELL_URL = "https://www.showsite.example/optout/";
    /**
     * Group ids and page sizes are kept as strings, so they can go straight into request
     * parameters without conversion.
     */
    public static final String GROUP_AUDIO = "23";
    public static final String VIDEO_CLIP_GROUP_ID = "75924";
    public static final String AUDIO_CLIP_GROUP_ID = "37";
    public static final String PARODIDES_GROUP_ID = "38";
    public static final String MORNING_UPDATE_GROUP_ID = "6";
    public static final String PAGE_SIZE_AUDIO = "9";
    public static final String PAGE_SIZE_VIDEO = "10";
    public static final String GROUP_LIVE_VIDEO_FREE = "43265";
    public static final String GROUP_LIVE_VIDEO_AUTHENTICAT = "5";
    public static final String KEY = "YOUR_API_KEY";
    public static final String PROVIDER = "google";
}
