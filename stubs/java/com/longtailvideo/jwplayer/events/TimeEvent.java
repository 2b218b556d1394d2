// Stand-in for JW Player's com.longtailvideo.jwplayer.events.TimeEvent (the SDK is served by no registry
// here): the event passed while playing, with the position and duration in seconds.
package com.longtailvideo.jwplayer.events;

public class TimeEvent {

    private final double position;
    private final double duration;

    public TimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
