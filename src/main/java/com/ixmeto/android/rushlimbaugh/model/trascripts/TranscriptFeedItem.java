package com.ixmeto.android.rushlimbaugh.model.trascripts;

import com.ixmeto.android.rushlimbaugh.model.episode.Enclosure;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One transcript (story) of the transcript RSS. Every element is optional, so a missing one leaves
 * its field null. The same fields are written and read back with Gson for the cache and the
 * favorites.
 */
@Root(name = "item", strict = false)
public class TranscriptFeedItem implements Serializable {
  @Element(name = "title", required = false)
  private String title;
  /**
   * The HTML body of the story.
   */
  @Element(name = "description", required = false)
  private String description;
  /**
   * A short HTML summary, shown under the title when present.
   */
  @Element(name = "excerpt", required = false)
  private String excerpt;
  /**
   * The story's page URL, used as its share link.
   */
  @Element(name = "guid", required = false)
  private String guide;
  /**
   * In "EEE, dd MMM yyyy HH:mm:ss Z".
   */
  @Element(name = "pubDate", required = false)
  private String publicationDate;
  /**
   * Numeric; the favorites key.
   */
  @Element(name = "nodeId", required = false)
  private String nodeId;
  /**
   * Empty when the story has no audio.
   */
  @Element(name = "audioId", required = false)
  private String audioId;
  /**
   * Empty when the story has no video.
   */
  @Element(name = "videoId", required = false)
  private String videoId;
  /**
   * HTML links separated by br tags.
   */
  @Element(name = "relatedLinks", required = false)
  private String relatedLinks;
  /**
   * The story's image.
   */
  @Element(name = "enclosure", required = false)
  private Enclosure enclosure;

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getExcerpt() {
    return excerpt;
  }

  public String getGuide() {
    return guide;
  }

  public String getPublicationDate() {
    return publicationDate;
  }

  public String getNodeId() {
    return nodeId;
  }

  public String getAudioId() {
    return audioId;
  }

  public String getVideoId() {
    return videoId;
  }

  public String getRelatedLinks() {
    return relatedLinks;
  }

  public Enclosure getEnclosure() {
    return enclosure;
  }
}
