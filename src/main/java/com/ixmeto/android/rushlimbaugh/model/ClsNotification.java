package com.ixmeto.android.rushlimbaugh.model;

import java.io.Serializable;

/**
 * A push notification as the app hands it around: iD is the content id (numeric, "-1" when none),
 * clickAction is "TranscriptDetail" or "rushliveshow". Serializable, as it travels in intent extras.
 */
public class ClsNotification implements Serializable {

    private String iD;
    private String clickAction;
    private String title;

    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
        this.iD = iD;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
