// Stand-in for JW Player's com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents (the SDK is
// served by no registry here): the listener types the app's code registers on a player.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;

/**
 * This stub declares ten listener types; the JW Player SDK's VideoPlayerEvents declares many more,
 * among them listeners for errors, setup errors and seeking.
 */
public interface VideoPlayerEvents {

    interface OnPlayListener {
        void onPlay(PlayEvent playEvent);
    }

    interface OnPauseListener {
        void onPause(PauseEvent pauseEvent);
    }

    interface OnCompleteListener {
        void onComplete(CompleteEvent completeEvent);
    }

    interface OnBufferListener {
        void onBuffer(BufferEvent bufferEvent);
    }

    interface OnIdleListener {
        void onIdle(IdleEvent idleEvent);
    }

    interface OnFirstFrameListener {
        void onFirstFrame(FirstFrameEvent firstFrameEvent);
    }

    interface OnTimeListener {
        void onTime(TimeEvent timeEvent);
    }

    interface OnPlaylistItemListener {
        void onPlaylistItem(PlaylistItemEvent playlistItemEvent);
    }

    interface OnFullscreenListener {
        void onFullscreen(FullscreenEvent fullscreenEvent);
    }

    interface OnAudioTrackChangedListener {
        void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent);
    }
}
