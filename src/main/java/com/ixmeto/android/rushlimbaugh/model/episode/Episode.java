/*
 * Gson fills the annotated fields by name, as getEpisodeFromLiveString does for an Episode-Feed
 * body. getEpisodeFromVideo builds an episode from a Video and puts its stream where episode
 * readers look. The object is Serializable and travels whole, so its content tree and any attached
 * transcript item are written with it, and Java serialization needs each of them to be
 * Serializable too.
 */
package com.ixmeto.android.rushlimbaugh.model.episode;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.model.video.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a Badges-Group or Badges-Search page, or of the Episode-Feed. Any JSON key that
 * is absent leaves its field null (date 0). Ids arrive as numbers or numeric strings and are kept
 * as strings.
 */
public class Episode implements Serializable {

    @SerializedName("episodeId")
    @Expose
    private String episodeId;
    @SerializedName("showId")
    @Expose
    private String showId;
    @SerializedName("groupId")
    @Expose
    private String groupId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;
    @SerializedName("externalUrl")
    @Expose
    private String externalUrl;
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
     * Boxed, so an absent key gives null rather than false. Boolean.TRUE.equals(getLive()) tests
     * it without unboxing a null.
     */
    @SerializedName("live")
    @Expose
    private Boolean live;
    /**
     * Null when the key is absent. A reader that goes to formats[1] must check for that, and for a
     * list shorter than two.
     */
    @SerializedName("content")
    @Expose
    private Content content;
    /**
     * Not sent by the server: attached after the transcript feed of the episode is read.
     */
    private TranscriptFeedItem transcriptFeedItem;

    /**
     * The Episode-Feed body is one episode object.
     */
    public static Episode getEpisodeFromLiveString(String liveString) {
        // Each call makes a new Gson. Malformed JSON makes fromJson throw JsonSyntaxException, and
        // a null or empty string gives null.
        return new Gson().fromJson(liveString, Episode.class);
    }

    /**
     * The stream URL goes to formats[1].quality[0], where the players read it; formats[0] stays
     * empty.
     */
    public static Episode getEpisodeFromVideo(Video video) {
        // The fields with no value from the video (showId, shortDescription, externalUrl and live)
        // stay null.
        Episode episode = new Episode();
        episode.setEpisodeId(video.getId());
        // groupId and duration have no setters, so they are written directly. These assignments
        // compile only because Video returns both as strings.
        episode.groupId = video.getGroupId();
        episode.setTitle(video.getTitle());
        episode.setDescription(video.getDescription());
        episode.setImage(video.getImage());
        episode.setDate(video.getDate());
        episode.duration = video.getDuration();
        Quality quality = new Quality();
        // The URL is stored as the video gives it, with no encoding or checks.
        quality.setUrl(video.getUrl());
        List<Quality> qualities = new ArrayList<>();
        qualities.add(quality);
        Format format = new Format();
        format.setQuality(qualities);
        List<Format> formats = new ArrayList<>();
        formats.add(new Format());
        formats.add(format);
        Content content = new Content();
        content.setFormats(formats);
        episode.setContent(content);
        return episode;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getShowId() {
        return showId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Holds the epoch milliseconds from the JSON, or the video's date from getEpisodeFromVideo. It
     * is 0 when neither set it.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Seconds as text, for example "1800" for thirty minutes, so callers parse it before doing
     * arithmetic. It is null when the key is absent.
     */
    public String getDuration() {
        return duration;
    }

    public Boolean getLive() {
        return live;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public TranscriptFeedItem getTranscriptFeedItem() {
        return transcriptFeedItem;
    }

    public void setTranscriptFeedItem(TranscriptFeedItem transcriptFeedItem) {
        this.transcriptFeedItem = transcriptFeedItem;
    }
}
