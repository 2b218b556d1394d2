/*
 * Holds app-wide constant values shared by other classes: network source codes, playback and
 * paging defaults, podcast list types, media identifiers and a title for auto playback, and a date
 * pattern.
 */
package com.ixmeto.android.rushlimbaugh.helper;

public class Constant {


    /*Network Status*/
    public static final int NETWORKSOURSE_NONE = 0;
    public static final int NETWORKSOURSE_WIFI = 1;
    public static final int NETWORKSOURSE_MOBILE = 2;

    /**
     * A boxed Long, so it unboxes wherever a primitive long is expected.
     */
    public static final Long SEEK_AUDIO_TIME = 15L;
    public static final int SPLASH_DISPLAY_LENGTH = 1000;
    public static final int DEFAULT_ARTICLES_PAGE_SIZE = 16;
    public static final int DEFAULT_ARTICLES_TEXT_SIZE = 18;
    public static final boolean IS_CELLULAR_DATA_ON = true;

    /**
     * The podcast types are the distinct codes 0, 1 and 2, and they must stay distinct to be told
     * apart.
     */
    public static final int PODCAST_TYPE_RECENT = 0;
    public static final int PODCAST_TYPE_PODCAST_BY_DATE = 1;
    public static final int PODCAST_TYPE_PODCAST_SEARCH = 2;

    /*AutoMediaDetails*/
    public static final String NOT_LIVE_EPISODE_MEDIA_ID="notLive";
    public static final String NOT_LIVE_EPISODE_MEDIA_TITLE="Listen Live 12-3PM ET M-F";
    public static final String LIVE_EPISODE_MEDIA_ID="123";

    /**
     * SimpleDateFormat pattern: full weekday name, abbreviated month, day without a leading zero
     * and a four-digit year.
     */
    public static final String DATE_FORMAT_AUTO = "EEEE, MMM d, yyyy";

    public static final int TYPE_TRANSCRIPT = 1;
    public static final int TYPE_EPISODE = 2;

}
