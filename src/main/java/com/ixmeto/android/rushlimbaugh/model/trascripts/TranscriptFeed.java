package com.ixmeto.android.rushlimbaugh.model.trascripts;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict parsing ignores unmapped elements and attributes. channel is required by default, so
 * a missing one fails the parse.
 */
@Root(name = "rss", strict = false)
public class TranscriptFeed implements Serializable {

  @Element
  private TranscriptChannel channel;

  public TranscriptChannel getChannel() {
    return channel;
  }
}
