package com.ixmeto.android.rushlimbaugh.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Root of the videos/slug endpoint. An absent "video" key leaves it null.
 */
public class VideoData {

    @SerializedName("video")
    @Expose
    private Video video;

    public Video getVideo() {
        return video;
    }
}
