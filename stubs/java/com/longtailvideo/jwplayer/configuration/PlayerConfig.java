// Stand-in for JW Player's com.longtailvideo.jwplayer.configuration.PlayerConfig (the SDK is served
// by no registry here): the settings the app's code builds a player with. It keeps what it is told;
// of these, the player stand-in uses the playlist.
package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerConfig {

    private final List<PlaylistItem> playlist;
    private final boolean autostart;
    private final boolean controls;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        autostart = builder.autostart;
        controls = builder.controls;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = new ArrayList<>();
        private boolean autostart;
        private boolean controls = true;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder controls(boolean controls) {
            this.controls = controls;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
