/*
 * Ties a window's keep-screen-on flag to one player's events. The constructor registers the object
 * for play, pause and complete, and each callback sets or clears the flag on the window it was
 * given.
 */
package com.ixmeto.android.rushlimbaugh.JWPlayer;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the screen on while the player plays, and lets it turn off when playback pauses or ends.
 */
public class KeepScreenOnHandler implements VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnCompleteListener {

    private final Window mWindow;

    public KeepScreenOnHandler(JWPlayerView jwPlayerView, Window window) {
        jwPlayerView.addOnPlayListener(this);
        jwPlayerView.addOnPauseListener(this);
        jwPlayerView.addOnCompleteListener(this);
        mWindow = window;
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        // Adding a flag that is already present changes nothing, so repeated play events have no
        // extra effect.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause(PauseEvent pauseEvent) {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        // Completion clears the flag just as a pause does, so the screen may sleep once the item
        // ends.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
