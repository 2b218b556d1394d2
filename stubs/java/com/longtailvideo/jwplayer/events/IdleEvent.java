// Stand-in for JW Player's com.longtailvideo.jwplayer.events.IdleEvent (the SDK is served by no registry
// here): the event passed when the player has stopped.
package com.longtailvideo.jwplayer.events;

public class IdleEvent {
}
