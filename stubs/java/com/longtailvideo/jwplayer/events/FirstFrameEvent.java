// Stand-in for JW Player's com.longtailvideo.jwplayer.events.FirstFrameEvent (the SDK is served by no registry
// here): the event passed when the first frame of the current item is shown.
package com.longtailvideo.jwplayer.events;

public class FirstFrameEvent {
}
