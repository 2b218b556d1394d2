package com.ixmeto.android.rushlimbaugh.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;

import java.util.List;

/**
 * Root of a Badges-Search page, shaped like a Badges-Group page. An absent "episodes" key leaves
 * the list null.
 */
public class ClsGetSearchResponse {

    @SerializedName("episodes")
    @Expose
    private List<Episode> episodes;

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
