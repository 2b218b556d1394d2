// Stand-in for JW Player's com.longtailvideo.jwplayer.events.PlayEvent (the SDK is served by no registry
// here): the event passed when playback has started.
package com.longtailvideo.jwplayer.events;

public class PlayEvent {
}
