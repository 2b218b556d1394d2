/*
 * Root of an RSS document as parsed by Simple XML: the version attribute and the single channel
 * element, with other content ignored.
 */
package com.ixmeto.android.rushlimbaugh.model.podcast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class PodcastFeed implements Serializable {

  /**
   * Required by default, so a document without a version attribute fails to parse; the same holds
   * for a missing channel.
   */
  @Attribute
  private String version;

  @Element
  private PodcastChannel channel;

  public PodcastChannel getChannel() {
    return channel;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setChannel(PodcastChannel channel) {
    this.channel = channel;
  }

  @Override
  public String toString() {
    return "RSS{" +
        "version='" + version + '\'' +
        ", channel=" + channel +
        '}';
  }
}
