/*
 * A plain holder filled by setters and read by getters, with no checks. A new panel has 0 in both
 * image fields and null in all three texts.
 */
package com.ixmeto.android.rushlimbaugh.model;

/**
 * One on-boarding panel: drawable resource ids (0 for no icon) and its three texts.
 */
public class ClsPanel {

    private int mainImage;
    private int iconImage;
    private String title;
    private String heading;
    private String tagLine;

    /**
     * Returns 0 when setMainImage was never called, and 0 is not a valid resource id.
     */
    public int getMainImage() {
        return mainImage;
    }

    public void setMainImage(int mainImage) {
        this.mainImage = mainImage;
    }

    public int getIconImage() {
        return iconImage;
    }

    public void setIconImage(int iconImage) {
        this.iconImage = iconImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }
}
