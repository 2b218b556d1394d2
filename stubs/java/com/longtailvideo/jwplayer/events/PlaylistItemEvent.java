// Stand-in for JW Player's com.longtailvideo.jwplayer.events.PlaylistItemEvent (the SDK is served by no registry
// here): the event passed when the player moves to an item of its playlist.
package com.longtailvideo.jwplayer.events;

public class PlaylistItemEvent {

    private final int index;

    public PlaylistItemEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
