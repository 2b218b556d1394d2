package com.ixmeto.android.rushlimbaugh.model.quotes;

/**
 * A quote as shown on a card: the text (HTML) and its image URL, split out of a QuotesFeedItem.
 */
public class Quotes {

    private String body;
    private String imageUrl;

    public Quotes(String body, String imageUrl) {
        this.body = body;
        this.imageUrl = imageUrl;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
