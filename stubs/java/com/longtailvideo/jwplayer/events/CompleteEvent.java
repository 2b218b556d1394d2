// Stand-in for JW Player's com.longtailvideo.jwplayer.events.CompleteEvent (the SDK is served by no registry
// here): the event passed when the current item has played to its end.
package com.longtailvideo.jwplayer.events;

public class CompleteEvent {
}
