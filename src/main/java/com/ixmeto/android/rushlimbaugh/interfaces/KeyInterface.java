/*
 * Shared constants in one interface: page sizes, prefixes for building keys, fragment tags,
 * analytics event names, subscription labels, tab numbers and weekday names. Interface fields are
 * implicitly public static final, so implementers and callers read them directly without an
 * instance. Nothing here is computed. Each value is a literal, and string comparisons against
 * these values are case-sensitive.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface KeyInterface {
    /**
     * Page sizes are strings, not ints, so they can be passed as text parameters. The search page
     * size ("10") differs from the normal on-demand one ("9").
     */
    String ON_DEMAND_SEARCH_DATA_PAGE_SIZE = "10";
    String ON_DEMAND_DATA_PAGE_SIZE = "9";
    /**
     * Each of these prefixes ends in an underscore, so a suffix can be appended to form a full
     * key.
     */
    String ON_DEMAND_AUDIO_ = "on_demand_audio_";
    String ON_DEMAND_MORNING_UPDATE_ = "on_demand_morning_update_";
    String ON_DEMAND_AUDIO_CLIPS_ = "on_demand_audio_clips_";
    String ON_DEMAND_DITTOCAM_ = "on_demand_dittocam_";
    String ON_DEMAND_PARODIDES_ = "on_demand_parodides_";
    String ON_DEMAND_FREE_VIDEO_ = "on_demand_free_video_";
    String ON_DEMAND_VIDEO_CLIPS_ = "on_demand_video_clips_";
    String HOME_LATEST_AUDIO_ = "home_latest_audio_";
    String HOME_SEE_ALL_TRANSCRIPT_ = "home_see_all_transcript_";

    /**
     * View identifiers that stand alone; they have no trailing underscore and are not meant as
     * prefixes.
     */
    String ON_DEMAND_SEARCH_VIEW = "on_demand_search_view";

    String FULL_VIDEO_VIEW = "full_video_view";
    String ARTICLE_VIEW = "Article_View";

    /**
     * These two mix case, unlike the lowercase tags around them, so callers must match them
     * exactly.
     */
    String VIDEO_PLAYER_LOAD = "VIDEO_PLAYER_LOAD";
    String APP_LAUNCH = "AppLaunch";

    /**
     * Fragment tags. Each value is the lowercase snake-case form of its constant name.
     */
    String FULL_AUDIO_FRAGMENT = "full_audio_fragment";
    String STORY_DETAIL_FRAGMENT = "story_detail_fragment";
    String WEBVIEW_FRAGMENT = "webview_fragment";
    String PROFILE_MAIN_FRAGMENT = "profile_main_fragment";
    String TOP_VIDEO_READ_TRANSCRIPT_FRAGMENT = "top_video_read_transcript_fragment";
    String FAVORITE_MAIN_FRAGMENT = "favorite_main_fragment";
    String ON_BOARDING_FRAGMENT = "on_boarding_fragment";
    String CHOOSE_SUBSCRIPTION_FRAGMENT = "choose_subscription_fragment";
    /**
     * A separate tag for the same subscription screen when reached from the conform screen, so the
     * two routes can be told apart.
     */
    String CHOOSE_SUBSCRIPTION_FRAGMENT_FROM_CONFORM_FRAGMENT = "choose_subscription_fragment_from_conform_fragment";
    String CONFORM_SUBSCRIPTION_FRAGMENT = "conform_subscription_fragment";
    String BENEFIT_FRAGMENT = "benefit_fragment";
    String SETTINGS_FRAGMENT = "settings_fragment";
    String SIGN_IN_MAIN_FRAGMENT = "sign_in_main_fragment";
    String CREATE_ACCOUNT_FRAGMENT = "create_account_fragment";
    /**
     * Event names marked FIREBASE. Several of them repeat values used by the unmarked constants
     * below.
     */
    String HOME_TAB_TAP_FIREBASE = "HomeTabTap";
    String ON_DEMAND_TAB_TAP_FIREBASE = "OnDemandTabTap";
    String PODCASTS_TAB_TAP_FIREBASE = "Podcasts";
    String FAVORITES_TAB_TAP_FIREBASE = "FavoriteTabTap";
    String SIGN_UP_BUTTON_FROM_SETTINGS_FIREBASE = "more_signup";
    String ON_BOARDING_SKIP_FIREBASE = "Onboarding_Skip";
    String NOT_NOW_BUTTON_TAP_FROM_PAYWALL_FIREBASE = "Paywall_NotNow";
    String SIGN_UP_BUTTON_FROM_PAYWALL_TAP_FIREBASE = "Paywall_SignUp";
    String CHOOSE_SUBSCRIPTION_MONTHLY_CONTINUE_TAP_FIREBASE = "choosesubscription_monthly";
    String CHOOSE_SUBSCRIPTION_YEARLY_CONTINUE_TAP_FIREBASE = "choosesubscription_yearly";
    String CHOOSE_SUBSCRIPTION_BACK_TAP_FIREBASE = "choosesubscription_back";
    String CONFORM_SUBSCRIPTION_BUTTON_TAP_FIREBASE = "confirmedsubscription";
    String MORE_SUBSCRIPTION_DETAILS_BUTTON_TAP_FIREBASE = "more_subscriptiondetails";
    String EXPIRED_SUBSCRIPTION_MONTHLY_BUTTON_TAP_FIREBASE = "expiredsubscriptoin_monthly";
    String EXPIRED_SUBSCRIPTION_YEARLY_BUTTON_TAP_FIREBASE = "expiredsubscription_yearly";
    String EXPIRED_SUBSCRIPTION_NOT_NOW_BUTTON_TAP_FIREBASE = "expiredsubscriptoin_notnow";
    String FIRST_MONTH_FREE_SUBSCRIBE_BUTTON_TAP_FIREBASE = "yourfirstmonthisfree_subscribe";
    String FIRST_MONTH_FREE_BACK_BUTTON_TAP_FIREBASE = "yourfirstmonthisfree_back";
    String CREATE_ACCOUNT_BACK_BUTTON_TAP_FIREBASE = "createaccount_back";
    String CREATE_ACCOUNT_CREATE_BUTTON_TAP_FIREBASE = "createaccount_create";
    String SIGN_UP_FOR_ONE_MONTH_FREE_TAP_FIREBASE = "onboarding_signup";
    /**
     * Lowercase identifiers for the settings and tutorial entries.
     */
    String MORE_TAB_TUTORIAL = "more_tab_tutorial";
    String MORE_TAB_SETTINGS = "more_tab_settings";
    /**
     * Unmarked event names. The paywall sign-up, paywall not-now and onboarding-skip constants
     * hold the same strings as their FIREBASE counterparts above, so matching by value cannot tell
     * the pairs apart.
     */
    String FAVORITES_TAB_TAP = "Favorites";
    String ON_DEMAND_TAB_TAP = "OnDemand";
    String HOME_TAB_TAP = "Home";
    String SIGN_UP_BUTTON_FROM_SETTINGS = "Profile_SignUp";
    String SIGN_UP_BUTTON_FROM_PAYWALL_TAP = "Paywall_SignUp";
    String NOT_NOW_BUTTON_TAP_FROM_PAYWALL = "Paywall_NotNow";
    String ON_BOARDING_SKIP = "Onboarding_Skip";
    /**
     * Uppercase labels for the expired monthly and annual plans. They contain spaces, unlike the
     * other constants.
     */
    String MONTHLY_SUBSCRIPTION = "MONTHLY EXPIRED";
    String YEARLY_SUBSCRIPTION = "ANNUAL EXPIRED";
    String ON_BOARDING_COMPLETED = "Onboarding_Completed";

    /**
     * Tab numbers start at 1 and run to 5, one per bottom tab. Zero is not assigned to any tab.
     */
    int TAB_HOME = 1;
    int TAB_ONDEMAND = 2;
    int TAB_PODCAST = 3;
    int TAB_FAVORITE = 4;
    int TAB_PROFILE = 5;

    /**
     * More fragment tags, again the snake-case form of each constant name.
     */
    String HOME_MAIN_FRAGMENT = "home_main_fragment";
    String HOME_SEE_ALL_TRANSCRIPT_FRAGMENT = "home_see_all_transcript_fragment";
    String GLOBAL_SEARCH_ON_DEMAND = "global_search_on_demand";
    String SEARCH_PAGE_RESULTS = "search_page_results";
    String ON_DEMAND_MAIN_FRAGMENT = "on_demand_main_fragment";
    String ON_DEMAND_AUDIO_VIDEO_FRAGMENT = "on_demand_audio_video_fragment";
    String ON_DEMAND_SEE_ALL_VIEW_FRAGMENT = "on_demand_see_all_view_fragment";
    String PODCAST_MAIN_FRAGMENT = "podcast_main_fragment";
    String PODCAST_DOWNLOADED_DETAIL_FRAGMENT = "podcast_downloaded_detail_fragment";
    String PODCAST_DOWNLOADED_FRAGMENT = "podcast_downloaded_fragment";
    String PODCAST_RECENT_DETAIL_FRAGMENT = "podcast_recent_detail_fragment";
    /**
     * Its value matches the constant's name as spelled, so lookups must use this exact string.
     */
    String PODCATS_ALL_IMAGES = "podcats_all_images";
    String PODCASTS_FRAGMENT = "podcasts_fragment";

    String PODCAST_INDIVIDUAL_FRAGMENT = "podcast_individual_fragment";
    String ON_DEMAND_PODCAST_FRAGMENT = "on_demand_podcast_fragment";

    /**
     * One key for each on-demand category shown in a "see all" list.
     */
    String SEE_ALL_AUDIOS = "see_all_audios";
    String SEE_ALL_PARODIES = "see_all_parodies";
    String SEE_ALL_FREE_VIDEOS = "see_all_free_videos";
    String SEE_ALL_VIDEO_CLIPS = "see_all_video_clips";
    String SEE_ALL_AUDIO_CLIPS = "see_all_audio_clips";
    String SEE_ALL_DITTOCAM = "see_all_dittocam";
    String SEE_ALL_MORNING_UPDATE = "see_all_morning_update";
    String APP_WALL_FRAGMENT = "app_wall_fragment";
    String FORGOT_PASSWORD_FRAGMENT = "forgot_password_fragment";

    String SUBSCRIPTIONAL_RENEWAL_FRAGMENT = "subscriptional_renewal_fragment";

    /**
     * Lowercase weekday names, Monday through Friday only. Weekends have no constant.
     */
    String MONDAY = "monday";
    String TUESDAY = "tuesday";
    String WEDNESDAY = "wednesday";
    String THURSDAY = "thursday";
    String FRIDAY = "friday";
}
