package com.ixmeto.android.rushlimbaugh.model;

/**
 * A settings row or web page to open: its title, the tag that picks the row's action (0 for a plain
 * page) and the URL, which may be empty.
 */
public class ClsSettings {

    private String title;
    private int tag;
    private String url;

    public ClsSettings(String title, int tag, String url) {
        this.title = title;
        this.tag = tag;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
