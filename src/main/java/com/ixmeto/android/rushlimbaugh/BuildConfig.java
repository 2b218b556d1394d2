package com.ixmeto.android.rushlimbaugh;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixmeto.android.rushlimbaugh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 90100;
  public static final String VERSION_NAME = "4.8.2";
  public static final String AUTO_AUDIO_CLIPS_URL = "https://services.talkshow.example/v1/Badges-Group/showid/4/groupid/37/page/1/pagesize/15";
  public static final String AUTO_DAILY_AUDIO_URL = "https://services.talkshow.example/v1/Badges-Group/showid/4/groupid/23/page/1/pagesize/15";
  public static final String AUTO_RUSH_LIVE_URL = "http://services.talkshow.example/v1/Episode-Feed/getEpisodeFeed/?showid=4&groupid=5";
  public static final String BASE_URL = "https://www.talkshow.example/rss/";
  public static final String EPISODE_URL = "https://services.talkshow.example/v1/Badges-Group/showid/4/groupid/{groupId}/page/{page_number}/pagesize/{page_size}";
  public static final String FORGOT_PASSWORD = "https://services.talkshow.example/v1/Forgot-Password";
  public static final String GET_EPISODE_FROM_TRANSCRIPT_URL = "https://api.broadcaster.example/api/v1/prn/{id}/getEpisodeById";
  public static final String GET_PRIVACY_DIALOGE_DATA = "https://webapi.radioedit.broadcaster.example/graphql?query=query%7blegal_warning%3Aleads(query%3A%7b+limit%3A1+subscription%3A+%7btags%3A+%5b%22collections%2Flegal-warning%22%2C+%22brands%2FRUSH-PR+(15193)%22%5d%7d%7d)%7bsubtitle+link+%7burls+%7bweb%7ddescription+name%7did%7d%7d%0D%0A";
  public static final String GET_RECEIPT_DATA = "http://services.talkshow.example/v1/Subscription-Receipt-Submit";
  public static final String GET_SHOW_FROM_TRANSCRIPT = "https://services.radionetwork.example/media/rush/videos/slug/{id}";
  public static final String GET_TICKER_DATA = "https://www.talkshow.example/ditty-news-ticker";
  public static final int INAPP_BILLING_API_VERSION = 3;
  public static final String LIVE_VIDEO_URL = "https://api2.broadcaster.example/api/v1/prn/getShow/?showId=4";
  public static final String LIVE_VIDEO_URL_UPDATED = "http://services.talkshow.example/v1/Episode-Feed/getEpisodeFeed/?showid=4";
  public static final String LOGIN = "https://services.talkshow.example/v1/Auth";
  public static final String PODCASTS_SHARE_URL = "https://www.talkshow.example/podcast/?shareEpisode=";
  public static final String RUSH_QUOTES_URL = "https://www.talkshow.example/rush-famous-quotes";
  public static final String SEARCH_URL = "http://services.talkshow.example/v1/Badges-Search/showid/4/keywords/{keywords_here}/page/{page_number}/pagesize/{page_size}";
  public static final String SEE_ALL_SEARCH_URL = "http://services.talkshow.example/v1/Badges-Search/showid/4/keywords/{keywords_here}/page/{page_number}/pagesize/{page_size}/group/{group_id}";
  public static final String SIGNUP = "https://services.talkshow.example/v2/Account-Create";
  public static final String SUBSCRIPTION_RUSH_ANNUAL = "rush_annual";
  public static final String SUBSCRIPTION_RUSH_MONTHLY_AUTOMATIC_RENEWAL = "rush_monthly_automatic_renewal";
  public static final String SUBSCRIPTION_TYPE_SUBS = "subs";
  public static final String TRANSCRIPTS_SINGLE_URL = "https://www.talkshow.example/mobileapp/transcripts/{id}";
  public static final String TRANSCRIPTS_URL = "https://www.talkshow.example/mobilefeed/{size}/{page}";
  public static final String TRANSCRIPTS_URL_DETAIL = "https://www.talkshow.example/mobilefeed/{type}/{id}";
}
