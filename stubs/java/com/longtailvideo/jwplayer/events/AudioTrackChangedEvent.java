// Stand-in for JW Player's com.longtailvideo.jwplayer.events.AudioTrackChangedEvent (the SDK is served by no registry
// here): the event passed when the audio track in use changes.
package com.longtailvideo.jwplayer.events;

public class AudioTrackChangedEvent {

    private final int currentTrack;

    public AudioTrackChangedEvent(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
