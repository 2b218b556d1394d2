package com.ixmeto.android.rushlimbaugh.model.ticker;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One ticker line: its text and the link it opens. A missing element leaves its field null.
 */
@Root(name = "item", strict = false)
public class TickerItem implements Serializable {
  @Element(name = "title", required = false)
  private String title;
  @Element(name = "url", required = false)
  private String url;

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }
}
