/*
 * Reports playback of an Episode to comScore streaming analytics. One
 * ReducedRequirementsStreamingAnalytics instance is created with each object and shared by its two
 * public methods. setStreamingAnalytics first logs an Adobe player-load event, then picks stream
 * type 113 for live episodes or 112 otherwise, and starts an audio or video content part with
 * labels from getMetadata. stopStreamingAnalytics stops that same instance. getMetadata builds the
 * labels from the episode's id, duration, title and date, the app name and fixed values, and
 * writes the string *null where a value is absent.
 */
package com.ixmeto.android.rushlimbaugh.analytics;

import android.content.Context;

import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;

import java.util.HashMap;

/**
 * Tracks streaming (audio and video playback) events with comScore.
 */
public class MyComScoreAnalytics {

    /**
     * Created once in the constructor, so the play and stop calls on one object act on the same
     * tracker.
     */
    ReducedRequirementsStreamingAnalytics streamingAnalytics;


    public MyComScoreAnalytics() {
        streamingAnalytics = new ReducedRequirementsStreamingAnalytics();
    }


    /**
     * Also fires the Adobe VIDEO_PLAYER_LOAD event for audio playback, because the iHeartAnalytics
     * call comes before the isAudio check.
     */
    public void setStreamingAnalytics(Context context, Episode episode, boolean isAudio) {
        //Track tapping the video player
        iHeartAnalytics.loadVideoPlayerTappedEvent(context);
        int streamType;
        // getLive() returns a boxed Boolean, so the null check keeps unboxing from throwing; a
        // null episode or a null live flag counts as not live and gives 112.
        if (episode != null && episode.getLive() != null && episode.getLive()) {
            streamType = 113;
        } else {
            streamType = 112;
        }
        if (isAudio) {
            streamingAnalytics.playAudioContentPart(getMetadata(context, episode), streamType);
        } else {
            streamingAnalytics.playVideoContentPart(getMetadata(context, episode), streamType);
        }
    }

    public void stopStreamingAnalytics() {
        streamingAnalytics.stop();
    }

    /**
     * @param episode Media
     * @return MetaData for this specific episode
     */
    private HashMap<String, String> getMetadata(Context context, Episode episode) {
        HashMap<String, String> metadata = new HashMap<>();

        // A null episode yields an empty map, so playback is still reported, with stream type 112
        // and no labels.
        if (episode == null) return metadata;

        if (!Utility.isValueNull(episode.getEpisodeId())) {
            metadata.put("ns_st_ci", episode.getEpisodeId());
            metadata.put("ns_st_sn", "*null");
            metadata.put("ns_st_en", "*null");
        } else {
            metadata.put("ns_st_ci", "*null");
            metadata.put("ns_st_sn", "*null");
            metadata.put("ns_st_en", "*null");
        }

        if (!Utility.isValueNull(episode.getDuration())) {
            // Duration is read as whole seconds and scaled to milliseconds, for example "90"
            // becomes "90000"; a non-numeric duration makes parseLong throw NumberFormatException,
            // which is not caught here and reaches the caller.
            metadata.put("ns_st_cl", String.valueOf(Long.parseLong(episode.getDuration()) * 1000));       // Length in milliseconds
        } else {
            metadata.put("ns_st_cl", "*null");       // Length in milliseconds
        }

        // With a null context the ns_st_pu label is left out of the map instead of being set to
        // *null.
        if (null != context) {
            metadata.put("ns_st_pu", context.getResources().getString(R.string
                    .app_name));      // Brand
        }

        if (!Utility.isValueNull(episode.getTitle())) {
            metadata.put("ns_st_pr", episode.getTitle()); // Program
            metadata.put("ns_st_st", episode.getTitle()); // Season
        } else {
            metadata.put("ns_st_pr", "*null"); // Program
            metadata.put("ns_st_st", "*null"); // Season
        }

        if (!Utility.isValueNull(episode.getTitle())) {
            metadata.put("ns_st_ep", "*null");  // Episode
        } else {
            metadata.put("ns_st_ep", "*null");  // Episode
        }

        metadata.put("ns_st_ge", "News");                            //Genre - News
        metadata.put("ns_st_ia", "0");                               // Is Advertisement? 0 = No
        // Both date labels come from the same episode date formatted as year-month-day, so they
        // always hold the same value.
        metadata.put("ns_st_ddt", Utility.getTextDateFromMillis(episode.getDate(), "yyyy-MM-dd"));       // Distribution Date
        metadata.put("ns_st_tdt", Utility.getTextDateFromMillis(episode.getDate(), "yyyy-MM-dd"));

        // Like ns_st_pu, c3 carries the app name and is omitted when context is null.
        if (null != context) {
            metadata.put("c3", context.getResources().getString(R.string.app_name));
        }
        metadata.put("c4", "*null");
        metadata.put("c6", "*null");

        metadata.put("ns_st_ce", "0");

        return metadata;
    }

}
