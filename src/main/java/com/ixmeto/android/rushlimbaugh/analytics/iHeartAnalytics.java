/*
 * Maps named user actions to fixed analytics event names and sends each one to Firebase only, to
 * Adobe only, or to both. Every method is static and keeps no state; it passes the caller's
 * context straight to MyFirebaseAnalytics, which uses it to get the FirebaseAnalytics instance,
 * and to MyAdobeAnalytics, which does not use it. When a method sends to both services, Firebase
 * is called first, and the two names can differ for the same action. Every event, whichever
 * service gets it, carries a DeviceType value of Android added by the sender classes.
 */
package com.ixmeto.android.rushlimbaugh.analytics;

import android.content.Context;

public class iHeartAnalytics {

    /**
     * The same tap is recorded under two different names, more_signup in Firebase and
     * Profile_SignUp in Adobe, so each service has to be queried by its own name.
     */
    public static void signUpFromSettingTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "more_signup");
        MyAdobeAnalytics.sendAdobeLogEvent(context, "Profile_SignUp");
    }

    /**
     * The home, on-demand and favorites tab taps each go to both services, with a short Adobe name
     * and a longer TabTap name in Firebase.
     */
    public static void homeTabTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "HomeTabTap");
        MyAdobeAnalytics.sendAdobeLogEvent(context, "Home");
    }

    public static void onDemandTabTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "OnDemandTabTap");
        MyAdobeAnalytics.sendAdobeLogEvent(context, "OnDemand");
    }

    public static void favoritesTabTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "FavoriteTabTap");
        MyAdobeAnalytics.sendAdobeLogEvent(context, "Favorites");
    }

    /**
     * App launch is recorded only in Firebase; none of the methods here sends a launch event to
     * Adobe.
     */
    public static void onAppLaunchedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "AppLaunch");
    }

    /**
     * Both paywall events use one name in both services, unlike the tab events above.
     */
    public static void signUpFromPayWallTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "Paywall_SignUp");
        MyAdobeAnalytics.sendAdobeLogEvent(context, "Paywall_SignUp");
    }

    public static void notNowFromPayWallTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "Paywall_NotNow");
        MyAdobeAnalytics.sendAdobeLogEvent(context, "Paywall_NotNow");
    }

    /**
     * The onboarding skip and completion events go only to Firebase.
     */
    public static void skipButtonOnBoardingTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "Onboarding_Skip");
    }

    public static void getStartedButtonOnBoardingTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "Onboarding_Completed");
    }

    /**
     * A transcript tap from home is logged to Adobe only, as the generic Article_View action.
     */
    public static void transcriptFromHomeTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "Article_View");
    }

    /**
     * The see-all, search, more-tab and player events from here through
     * globalSearchOnDemandTappedEvent go only to Adobe, each under a lower-case name except the
     * player event.
     */
    public static void seeAllFreeVideosTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_free_videos");
    }

    public static void seeAllDittocamTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_dittocam");
    }

    public static void seeAllAudioTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_audios");
    }

    public static void seeAllAudioClipsTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_audio_clips");
    }

    public static void seeAllVideoClipsTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_video_clips");
    }

    public static void seeAllMorningUpdatesTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_morning_update");
    }

    public static void seeAllParodiesTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "see_all_parodies");
    }

    public static void globalSearchPageResultsSearchTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "search_page_results");
    }

    public static void moreSettingsTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "more_tab_settings");
    }

    public static void moreTutorialsTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "more_tab_tutorial");
    }

    /**
     * Besides screen code, MyComScoreAnalytics.setStreamingAnalytics calls this on every playback
     * start, audio or video alike.
     */
    public static void loadVideoPlayerTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "VIDEO_PLAYER_LOAD");
    }

    public static void globalSearchOnDemandTappedEvent(Context context) {
        MyAdobeAnalytics.sendAdobeLogEvent(context, "global_search_on_demand");
    }

    /**
     * Unlike the other tab taps, the podcasts tab goes only to Firebase and has no Adobe name.
     */
    public static void podcastsTabTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "Podcasts");
    }


    /**
     * The subscription and account-creation flow events from here to the end of the class are
     * Firebase-only, each with a lower-case screen_action name.
     */
    public static void signUpForOneMonthFreeTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "onboarding_signup");
    }

    public static void chooseSubscriptionMonthlyContinueTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "choosesubscription_monthly");
    }

    public static void chooseSubscriptionYearlyContinueTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "choosesubscription_yearly");
    }

    public static void chooseSubscriptionBackTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "choosesubscription_back");
    }

    public static void createAccountCreateButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "createaccount_create");
    }

    public static void createAccountBackButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "createaccount_back");
    }

    public static void firstMonthFreeSubscribeButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "yourfirstmonthisfree_subscribe");
    }

    public static void firstMonthFreeBackButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "yourfirstmonthisfree_back");
    }

    public static void conformSubscriptionButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "confirmedsubscription");
    }

    public static void expiredSubscriptionYearlyButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "expiredsubscription_yearly");
    }

    public static void expiredSubscriptionMonthlyButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "expiredsubscriptoin_monthly");
    }

    public static void expiredSubscriptionNotNowButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "expiredsubscriptoin_notnow");
    }

    public static void moreSubscriptionDetailsButtonTappedEvent(Context context) {
        MyFirebaseAnalytics.sendFirebaseLogEvent(context, "more_subscriptiondetails");
    }


}
