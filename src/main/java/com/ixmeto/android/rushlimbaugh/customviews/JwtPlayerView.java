/*
 * Wraps one JW Player view used as a top video. The caller builds it, calls initTopVideoPlayer to
 * create the player, then loads a playlist from episodes and controls playback through the play,
 * pause and full-screen methods. When a scroll container is given, the player pauses itself when
 * scrolled out of sight and resumes when visible again. Starting playback always asks the
 * application for audio focus first.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episode.Format;
import com.ixmeto.android.rushlimbaugh.model.episode.Quality;

import java.util.ArrayList;
import java.util.List;

public class JwtPlayerView {
    Context mContext;
    View ContainerView;
    NestedScrollView ScroolingView;
    JWPlayerView topVideoJwPlayerView;
    /**
     * True only when the scroll listener paused the video, so only those pauses are undone
     * automatically; a pause made any other way is not resumed by scrolling.
     */
    Boolean isAutoStop =false;

    public JwtPlayerView(Context context, View containerView, NestedScrollView scroolingView) {
        mContext = context;
        ContainerView = containerView;
        ScroolingView = scroolingView;
    }

    public JWPlayerView getTopVideoJwPlayerView() {
        return topVideoJwPlayerView;
    }

    /**
     * Must run before the other methods; until then topVideoJwPlayerView is null and most methods
     * return early, except resumePlayer.
     */
    public void initTopVideoPlayer() {
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .autostart(true)
                .controls(true)
                .build();

        topVideoJwPlayerView = new JWPlayerView(mContext,
                playerConfig);
        if (ScroolingView != null) {
            // Pause the video when it scrolls out of view and resume it when it comes back
            ScroolingView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Rect scrollBounds = new Rect();
                    ScroolingView.getHitRect(scrollBounds);
                    // getLocalVisibleRect is true when any part of the player is on screen.
                    if (topVideoJwPlayerView.getLocalVisibleRect(scrollBounds)) {
                        // Resumes only if not already playing, the pause came from scrolling and
                        // audio focus is granted; isAutoStop is cleared even when focus is
                        // refused.
                        if (topVideoJwPlayerView.getState() != PlayerState.PLAYING &&
                                isAutoStop) {
                            isAutoStop=false;
                            if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                topVideoJwPlayerView.play();
                            }
                        }
                    } else {
                        // Pauses once per off-screen period: after it is paused, further scroll
                        // events skip this branch.
                        if (topVideoJwPlayerView.getState() != PlayerState.PAUSED) {
                            isAutoStop=true;
                            topVideoJwPlayerView.pause();
                        }
                    }
                }
            });
        }
        topVideoJwPlayerView.addOnFullscreenListener(new VideoPlayerEvents.OnFullscreenListener() {
            @Override
            public void onFullscreen(FullscreenEvent fullscreenEvent) {
                    // Turns off fitsSystemWindows on the container in full screen and restores it
                    // on exit, so the video can use the system bar area.
                    ContainerView.setFitsSystemWindows(!fullscreenEvent.getFullscreen());
            }
        });

    }

    /**
     * Replaces the playlist with one item per episode; an empty list loads an empty playlist, and
     * a null player makes this a no-op.
     */
    public void loadPlayListTopVideoView(ArrayList<Episode> episodeArrayList) {
        if (topVideoJwPlayerView == null)
            return;
        List<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
        for (int i = 0; i < episodeArrayList.size(); i++) {
            // Takes the second format and its first quality for each episode, so every episode
            // needs at least two formats and one quality there or the lookup throws.
            PlaylistItem item = new PlaylistItem.Builder()
                    .image(episodeArrayList.get(i).getImage())
                    .file(((Quality) ((Format) episodeArrayList.get(i).getContent().getFormats().get(1)).getQuality().get(0)).getUrl()).build();
            playlist.add(item);
        }
        topVideoJwPlayerView.load(playlist);
    }

    public void playTopVideoView() {
        if (topVideoJwPlayerView == null)
            return;
        // Plays only when audio focus is granted; otherwise the call does nothing.
        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            topVideoJwPlayerView.play();
    }

    /**
     * Has no null check, so it needs initTopVideoPlayer to have run first.
     */
    public void resumePlayer() {
        topVideoJwPlayerView.onResume();
    }

    public void pauseTopVideoView() {
        if (topVideoJwPlayerView == null)
            return;
        topVideoJwPlayerView.pause();
    }

    /**
     * Leaves full screen only if the player exists and is in it; otherwise it does nothing.
     */
    public void exitFromFullMode() {
        if (topVideoJwPlayerView != null) {
            if (topVideoJwPlayerView.getFullscreen()) {
                topVideoJwPlayerView.setFullscreen(false, true);
            }
        }
    }

    public boolean isVideoOnFullScreen() {
        if (topVideoJwPlayerView != null) {
            return topVideoJwPlayerView.getFullscreen();
        }
        return false;
    }

}
