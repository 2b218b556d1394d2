package com.ixmeto.android.rushlimbaugh.sqlite;

/**
 * A row of favorite_table: the row id, the item's id (uid), the item as Gson JSON (data) and its
 * type (1 transcript, 2 episode). mediaType is not stored; the favorites screen sets it to group
 * rows (1 audio, 2 video, 3 transcript).
 */
public class FavoriteModel {

    private int id;
    private int uid;
    private String data;
    private int type;
    private int mediaType;

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
