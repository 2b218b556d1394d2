// Stand-in for JW Player's com.longtailvideo.jwplayer.core.PlayerState (the SDK is served by no
// registry here): the states the app's code compares against.
package com.longtailvideo.jwplayer.core;

public enum PlayerState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED
}
