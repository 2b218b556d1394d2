// Stand-in for JW Player's com.longtailvideo.jwplayer.events.PauseEvent (the SDK is served by no registry
// here): the event passed when playback has paused.
package com.longtailvideo.jwplayer.events;

public class PauseEvent {
}
