package com.ixmeto.android.rushlimbaugh.model.episode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of a Badges-Group page. An absent "episodes" key leaves the list null.
 */
public class ClsEpisode {

    @SerializedName("episodes")
    @Expose
    private List<Episode> episodes;

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
