// Stand-in for JW Player's com.longtailvideo.jwplayer.JWPlayerView (the SDK is served by no registry
// here). It is a plain view that keeps a playlist, the current index, the state and the position,
// and calls the listeners the app registered; it decodes and shows nothing. Listeners are called on
// the main looper after the call that caused them, as a player reports to its host, so a listener
// added right after a call still hears of it. While playing, time events come every TICK_MS with
// the position advanced by the elapsed uptime; at the end of the item it completes. The playlist
// items carry no duration, so each item lasts ITEM_DURATION_SECONDS. It loads nothing, so it never
// buffers: buffer listeners are kept but not called.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each call changes state and position at once and only posts the listener calls, so getState()
 * right after play() is PLAYING before any OnPlayListener runs; the tick runnable alone carries an
 * item to its end, and it is removed before each change of item, pause or stop.
 */
public class JWPlayerView extends FrameLayout {

    private static final long TICK_MS = 500;
    private static final long ITEM_DURATION_SECONDS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayerConfig config;
    private List<PlaylistItem> playlist = new ArrayList<>();
    private int playlistIndex;
    private PlayerState state = PlayerState.IDLE;
    private double position;
    private long lastTickUptime;
    private boolean firstFrameShown;
    private boolean fullscreen;
    private boolean backgroundAudio;

    private final List<VideoPlayerEvents.OnPlayListener> playListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnPauseListener> pauseListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnCompleteListener> completeListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnBufferListener> bufferListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnIdleListener> idleListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnFirstFrameListener> firstFrameListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnTimeListener> timeListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnPlaylistItemListener> playlistItemListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnFullscreenListener> fullscreenListeners = new CopyOnWriteArrayList<>();
    private final List<VideoPlayerEvents.OnAudioTrackChangedListener> audioTrackChangedListeners = new CopyOnWriteArrayList<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.PLAYING) {
                return;
            }
            advancePosition();
            double duration = getDuration();
            boolean ended = position >= duration;
            if (ended) {
                position = duration;
            }
            TimeEvent timeEvent = new TimeEvent(position, duration);
            for (VideoPlayerEvents.OnTimeListener listener : timeListeners) {
                listener.onTime(timeEvent);
            }
            // At the end it goes IDLE at position 0 on the same index and fires only the complete
            // listeners, not the idle ones; it never moves on to the next item, as the JW Player
            // SDK does with a longer playlist.
            if (ended) {
                state = PlayerState.IDLE;
                position = 0;
                firstFrameShown = false;
                for (VideoPlayerEvents.OnCompleteListener listener : completeListeners) {
                    listener.onComplete(new CompleteEvent());
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        setup(config);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(new PlayerConfig.Builder().build());
    }

    public void setup(PlayerConfig config) {
        this.config = config;
        load(config.getPlaylist());
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void load(List<PlaylistItem> items) {
        handler.removeCallbacks(tick);
        playlist = items == null ? new ArrayList<>() : new ArrayList<>(items);
        playlistIndex = 0;
        position = 0;
        firstFrameShown = false;
        state = PlayerState.IDLE;
        if (!playlist.isEmpty()) {
            postPlaylistItem(0);
        }
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public void playlistItem(int index) {
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        handler.removeCallbacks(tick);
        playlistIndex = index;
        position = 0;
        firstFrameShown = false;
        state = PlayerState.IDLE;
        postPlaylistItem(index);
        play();
    }

    public void play() {
        if (playlist.isEmpty() || state == PlayerState.PLAYING) {
            return;
        }
        state = PlayerState.PLAYING;
        lastTickUptime = SystemClock.uptimeMillis();
        handler.post(() -> {
            for (VideoPlayerEvents.OnPlayListener listener : playListeners) {
                listener.onPlay(new PlayEvent());
            }
        });
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(() -> {
                for (VideoPlayerEvents.OnFirstFrameListener listener : firstFrameListeners) {
                    listener.onFirstFrame(new FirstFrameEvent());
                }
                // The item's one audio track is now the one in use.
                for (VideoPlayerEvents.OnAudioTrackChangedListener listener : audioTrackChangedListeners) {
                    listener.onAudioTrackChanged(new AudioTrackChangedEvent(getCurrentAudioTrack()));
                }
            });
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING) {
            return;
        }
        advancePosition();
        handler.removeCallbacks(tick);
        state = PlayerState.PAUSED;
        handler.post(() -> {
            for (VideoPlayerEvents.OnPauseListener listener : pauseListeners) {
                listener.onPause(new PauseEvent());
            }
        });
    }

    public void stop() {
        if (state == PlayerState.IDLE) {
            return;
        }
        handler.removeCallbacks(tick);
        state = PlayerState.IDLE;
        position = 0;
        firstFrameShown = false;
        handler.post(() -> {
            for (VideoPlayerEvents.OnIdleListener listener : idleListeners) {
                listener.onIdle(new IdleEvent());
            }
        });
    }

    /** Position in seconds; from the app's Java code. */
    public void seek(double seconds) {
        // Clamped to 0..getDuration(), with lastTickUptime reset so the next advance counts from
        // now; no listener hears of it, whereas the SDK reports a seek through its own seek
        // events.
        position = Math.max(0, Math.min(seconds, getDuration()));
        lastTickUptime = SystemClock.uptimeMillis();
    }

    public PlayerState getState() {
        return state;
    }

    /** Seconds into the current item. */
    public double getPosition() {
        if (state == PlayerState.PLAYING) {
            advancePosition();
        }
        return position;
    }

    /** Seconds of the current item; 0 with nothing loaded. */
    public double getDuration() {
        return playlist.isEmpty() ? 0 : ITEM_DURATION_SECONDS;
    }

    /** Each item has one audio track. */
    public int getCurrentAudioTrack() {
        return 0;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        handler.post(() -> {
            for (VideoPlayerEvents.OnFullscreenListener listener : fullscreenListeners) {
                listener.onFullscreen(new FullscreenEvent(fullscreen));
            }
        });
    }

    public void setBackgroundAudio(boolean backgroundAudio) {
        this.backgroundAudio = backgroundAudio;
    }

    /** The host went to the background: playback pauses unless background audio is on. */
    public void onPause() {
        if (!backgroundAudio) {
            pause();
        }
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Passing null drops the pending tick and every listener post still queued, so events for
        // calls made just before are never delivered; listeners and playlist stay in place.
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.IDLE;
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        playListeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        pauseListeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void removeOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.remove(listener);
    }

    public void addOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        bufferListeners.add(listener);
    }

    public void addOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
        idleListeners.add(listener);
    }

    public void addOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    public void removeOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        firstFrameListeners.remove(listener);
    }

    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        timeListeners.add(listener);
    }

    public void removeOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        timeListeners.remove(listener);
    }

    public void addOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        playlistItemListeners.add(listener);
    }

    public void removeOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        playlistItemListeners.remove(listener);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenListeners.add(listener);
    }

    public void addOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
        audioTrackChangedListeners.add(listener);
    }

    private void postPlaylistItem(int index) {
        handler.post(() -> {
            for (VideoPlayerEvents.OnPlaylistItemListener listener : playlistItemListeners) {
                listener.onPlaylistItem(new PlaylistItemEvent(index));
            }
        });
    }

    private void advancePosition() {
        long now = SystemClock.uptimeMillis();
        // Elapsed uptime since the last advance is added in seconds and capped at the item length:
        // at 299.8 s with 500 ms passed, 300.3 is cut to 300, which the tick then treats as the
        // end.
        position = Math.min(position + (now - lastTickUptime) / 1000.0, getDuration());
        lastTickUptime = now;
    }
}
