/*
 * Serializable record of one podcast download: its GUID, the feed item as JSON, an integer dmId, a
 * local file path and an integer progress. There are two factories. One rebuilds a record from the
 * current row of a database Cursor. The other starts a new record from a PodcastFeedItem with an
 * empty path and zero values. The description-expanded flag is separate UI state: no constructor
 * or factory sets it.
 */
package com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent;

import android.database.Cursor;

import com.google.gson.Gson;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;

import java.io.Serializable;

public class DownloadAudioModel implements Serializable {
    private String guId;
    /**
     * Holds the whole PodcastFeedItem serialized by Gson, as getDownloadFromPodcastFeedItem writes
     * it.
     */
    private String data;
    private int dmId;
    private String downloadLocalPath;
    private int downloadProgress;
    /**
     * Defaults to false and is set only through setDescriptionExpanded.
     */
    private boolean isDescriptionExpanded;

    /**
     * The parameters follow the same order as the columns read in getDownloadFromCursor: guid,
     * data, dmid, download_local_path, progress.
     */
    public DownloadAudioModel(String guid, String data, int dmid, String download_local_path, int progress) {
        this.guId = guid;
        this.data = data;
        this.dmId = dmid;
        this.downloadLocalPath = download_local_path;
        this.downloadProgress = progress;
    }

    public DownloadAudioModel() {

    }

    public boolean isDescriptionExpanded() {
        return isDescriptionExpanded;
    }

    public void setDescriptionExpanded(boolean descriptionExpanded) {
        isDescriptionExpanded = descriptionExpanded;
    }

    public String getGuId() {
        return guId;
    }

    public void setGuId(String guId) {
        this.guId = guId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDmId() {
        return dmId;
    }

    public void setDmId(int dmId) {
        this.dmId = dmId;
    }

    public String getDownloadLocalPath() {
        return downloadLocalPath;
    }

    public void setDownloadLocalPath(String downloadLocalPath) {
        this.downloadLocalPath = downloadLocalPath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Reads only the row the cursor is positioned on, so the caller must move the cursor first.
     * Column names must match exactly: getColumnIndex returns -1 for an unknown name, and the
     * getter then fails. The expanded flag is left false.
     */
    public static DownloadAudioModel getDownloadFromCursor(Cursor data) {
        DownloadAudioModel downloadAudioModel = new DownloadAudioModel();
        downloadAudioModel.setGuId(data.getString(data.getColumnIndex("guid")));
        downloadAudioModel.setData(data.getString(data.getColumnIndex("data")));
        downloadAudioModel.setDownloadLocalPath(data.getString(data.getColumnIndex("download_local_path")));
        downloadAudioModel.setDownloadProgress(data.getInt(data.getColumnIndex("progress")));
        downloadAudioModel.setDmId(data.getInt(data.getColumnIndex("dmid")));
        return downloadAudioModel;
    }

    /**
     * The GUID comes from getGuide, and the full item is stored as JSON in data. The path is the
     * empty string and progress and dmId are 0. For example, a new item gives the record (guid,
     * json, 0, "", 0).
     */
    public static DownloadAudioModel getDownloadFromPodcastFeedItem(PodcastFeedItem item) {
        DownloadAudioModel downloadAudioModel = new DownloadAudioModel();
        downloadAudioModel.setGuId(item.getGuide());
        Gson gson = new Gson();
        downloadAudioModel.setData(gson.toJson(item));
        downloadAudioModel.setDownloadLocalPath("");
        downloadAudioModel.setDownloadProgress(0);
        downloadAudioModel.setDmId(0);
        return downloadAudioModel;
    }
}
