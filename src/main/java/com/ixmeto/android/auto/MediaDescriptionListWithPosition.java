/*
 * Mutable holder that carries a list of media metadata together with a selected index and a
 * podcast flag, so all three travel as one object.
 */
package com.ixmeto.android.auto;

import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;

public class MediaDescriptionListWithPosition {

    private ArrayList<MediaMetadataCompat> mediaDescriptionCompatArrayList;
    private boolean isPodcast;
    /**
     * Starts at 0, and setPosition accepts any int without checking it against the list, which
     * stays null until it is set.
     */
    private int position = 0;

    public boolean isPodcast() {
        return isPodcast;
    }

    public void setPodcast(boolean podcast) {
        isPodcast = podcast;
    }

    public ArrayList<MediaMetadataCompat> getMediaDescriptionCompatArrayList() {
        return mediaDescriptionCompatArrayList;
    }

    public void setMediaDescriptionCompatArrayList(ArrayList<MediaMetadataCompat> mediaDescriptionCompatArrayList) {
        this.mediaDescriptionCompatArrayList = mediaDescriptionCompatArrayList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
