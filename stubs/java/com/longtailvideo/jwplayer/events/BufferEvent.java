// Stand-in for JW Player's com.longtailvideo.jwplayer.events.BufferEvent (the SDK is served by no registry
// here): the event passed when the player is loading media.
package com.longtailvideo.jwplayer.events;

public class BufferEvent {
}
