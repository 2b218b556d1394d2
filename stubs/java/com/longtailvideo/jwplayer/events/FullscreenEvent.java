// Stand-in for JW Player's com.longtailvideo.jwplayer.events.FullscreenEvent (the SDK is served by no registry
// here): the event passed when the player enters or leaves fullscreen.
package com.longtailvideo.jwplayer.events;

public class FullscreenEvent {

    private final boolean fullscreen;

    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }
}
