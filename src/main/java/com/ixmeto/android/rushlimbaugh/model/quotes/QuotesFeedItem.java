package com.ixmeto.android.rushlimbaugh.model.quotes;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One quote. content holds the quote text followed by an anchor around its image; a missing
 * element leaves it null.
 */
@Root(name = "item", strict = false)
public class QuotesFeedItem implements Serializable {
  @Element(name = "content", required = false)
  private String content;

  public String getContent() {
    return content;
  }
}
