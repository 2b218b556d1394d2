/*
 * Simple XML binds the url and type attributes of an element onto this serializable holder; type
 * has no setter, so only parsing fills it.
 */
package com.ixmeto.android.rushlimbaugh.model.episode;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class Enclosure implements Serializable {

  @Attribute(name = "url")
  private String url;
  @Attribute(name = "type")
  private String type;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getType() {
    return type;
  }
}
