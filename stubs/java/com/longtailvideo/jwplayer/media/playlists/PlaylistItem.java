// Stand-in for JW Player's com.longtailvideo.jwplayer.media.playlists.PlaylistItem (the SDK is
// served by no registry here): one entry of a playlist, built with its Builder and read back
// through the getters the app's code calls.
package com.longtailvideo.jwplayer.media.playlists;

/**
 * This stub keeps five strings and builds items only through its Builder; the SDK's PlaylistItem
 * also carries media sources, caption tracks and an ad schedule.
 */
public class PlaylistItem {

    private final String mediaId;
    private final String image;
    private final String file;
    private final String title;
    private final String description;

    private PlaylistItem(Builder builder) {
        mediaId = builder.mediaId;
        image = builder.image;
        file = builder.file;
        title = builder.title;
        description = builder.description;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getImage() {
        return image;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {
        private String mediaId;
        private String image;
        private String file;
        private String title;
        private String description;

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
