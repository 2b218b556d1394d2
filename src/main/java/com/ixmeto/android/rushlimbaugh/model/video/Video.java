package com.ixmeto.android.rushlimbaugh.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One media asset of the videos/slug endpoint, read only to build an Episode. Any JSON key that is
 * absent leaves its field null (date 0).
 */
public class Video {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("groupId")
    @Expose
    private String groupId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Epoch milliseconds.
     */
    @SerializedName("date")
    @Expose
    private long date;
    /**
     * Whole seconds, as text.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * The stream (mp3 or m3u8).
     */
    @SerializedName("url")
    @Expose
    private String url;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public long getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
