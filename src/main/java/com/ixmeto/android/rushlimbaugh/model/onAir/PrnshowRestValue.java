/*
 * Gson model for the on-air response's value object, exposing only the latest Episode; with no
 * setter, Gson fills the field directly by reflection.
 */
package com.ixmeto.android.rushlimbaugh.model.onAir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;

/**
 * An absent "latestEpisode" key leaves it null.
 */
public class PrnshowRestValue {

    @SerializedName("latestEpisode")
    @Expose
    private Episode latestEpisode;

    public Episode getLatestEpisode() {
        return latestEpisode;
    }
}
