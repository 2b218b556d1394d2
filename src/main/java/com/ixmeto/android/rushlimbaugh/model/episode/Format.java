/*
 * Gson model for one format entry of an episode: the list of Quality streams under its "quality"
 * key, read and replaced through the getter and setter below.
 */
package com.ixmeto.android.rushlimbaugh.model.episode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An absent "quality" key leaves the list null.
 */
public class Format implements Serializable {

    @SerializedName("quality")
    @Expose
    private List<Quality> quality;

    /**
     * Returns the stored list itself, so changes made through it change this Format.
     */
    public List<Quality> getQuality() {
        return quality;
    }

    public void setQuality(List<Quality> quality) {
        this.quality = quality;
    }
}
