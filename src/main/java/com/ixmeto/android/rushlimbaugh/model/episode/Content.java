package com.ixmeto.android.rushlimbaugh.model.episode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The players take the stream from the second format, so a playable content holds at least two.
 */
public class Content implements Serializable {

    @SerializedName("formats")
    @Expose
    private List<Format> formats;

    public List<Format> getFormats() {
        return formats;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }
}
