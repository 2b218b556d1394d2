// Stand-in for comScore's com.comscore.streaming.ReducedRequirementsStreamingAnalytics, 5.x API (only
// 6.x is served here). It keeps the content part it was told of until stop, and sends nothing.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class ReducedRequirementsStreamingAnalytics {

    private Map<String, String> contentMetadata;
    private int contentType;

    public void playAudioContentPart(Map<String, String> metadata, int contentType) {
        this.contentMetadata = new HashMap<>(metadata);
        this.contentType = contentType;
    }

    public void playVideoContentPart(Map<String, String> metadata, int contentType) {
        this.contentMetadata = new HashMap<>(metadata);
        this.contentType = contentType;
    }

    public void stop() {
        contentMetadata = null;
    }
}
