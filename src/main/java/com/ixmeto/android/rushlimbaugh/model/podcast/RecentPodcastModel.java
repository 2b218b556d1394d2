/*
 * Wraps a list of podcast feed items; the constructor and setter store the given list reference
 * itself, so later changes to that list show through the getter.
 */
package com.ixmeto.android.rushlimbaugh.model.podcast;

import java.util.ArrayList;

public class RecentPodcastModel {

    private ArrayList<PodcastFeedItem> podcastFeedItemArrayList;

    public RecentPodcastModel(ArrayList<PodcastFeedItem> podcastFeedItemArrayList) {
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
    }

    public ArrayList<PodcastFeedItem> getPodcastFeedItemArrayList() {
        return podcastFeedItemArrayList;
    }

    public void setPodcastFeedItemArrayList(ArrayList<PodcastFeedItem> podcastFeedItemArrayList) {
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
    }
}
