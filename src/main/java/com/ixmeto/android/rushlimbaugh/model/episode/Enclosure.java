package com.ixmeto.android.rushlimbaugh.model.episode;

import org.simpleframework.xml.Attribute;

/**
 * Both attributes use Simple XML's default of required, so an enclosure element missing either one
 * fails parsing.
 */
public class Enclosure {

  @Attribute(name = "url")
  private String url;
  @Attribute(name = "type")
  private String type;

  public String getUrl() {
    return url;
  }

  public String getType() {
    return type;
  }
}
