/*
 * Serializable holder that carries either a list of episodes or a list of podcast feed items,
 * along with a podcast flag, a player-visibility flag and a current position. Each constructor
 * fills one group of fields and leaves the rest at Java defaults, so the list it does not receive
 * stays null. Setters can change any field afterwards. The class never checks that the flag
 * matches which list is filled.
 */
package com.ixmeto.android.rushlimbaugh.model.episodefeeditem;

import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ClsFullEpisodeFeedItem implements Serializable {

    private boolean                isPodcast;
    private boolean                isPlayerViewVisible;
    private int                    currentPosition;
    private ArrayList<PodcastFeedItem> arrPodcast;
    private ArrayList<Episode>         episode;

    /**
     * Assigns the same values Java already gives these fields, and both lists remain null.
     */
    public ClsFullEpisodeFeedItem() {
        isPodcast = false;
        isPlayerViewVisible =  false;
        currentPosition = 0;
    }

    /**
     * Leaves isPodcast false, currentPosition 0 and arrPodcast null.
     */
    public ClsFullEpisodeFeedItem(ArrayList<Episode> episode) {
        this.episode = episode;
    }

    public ClsFullEpisodeFeedItem(boolean isPodcast, ArrayList<PodcastFeedItem> arrPodcast) {
        this.isPodcast = isPodcast;
        this.arrPodcast = arrPodcast;
    }

    public boolean isPodcast() {
        return isPodcast;
    }

    public void setPodcast(boolean podcast) {
        isPodcast = podcast;
    }

    public ArrayList<PodcastFeedItem> getArrPodcast() {
        return arrPodcast;
    }

    public void setArrPodcast(ArrayList<PodcastFeedItem> arrPodcast) {
        this.arrPodcast = arrPodcast;
    }

    public ArrayList<Episode> getEpisode() {
        return episode;
    }

    public void setEpisode(ArrayList<Episode> episode) {
        this.episode = episode;
    }

    public boolean isPlayerViewVisible() {
        return isPlayerViewVisible;
    }

    public void setPlayerViewVisible(boolean playerViewVisible) {
        isPlayerViewVisible = playerViewVisible;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
