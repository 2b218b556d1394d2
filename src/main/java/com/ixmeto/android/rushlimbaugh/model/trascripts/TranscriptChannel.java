/*
 * The transcript RSS's channel: its item children, read as TranscriptFeedItem, fill itemList, and
 * other elements are skipped.
 */
package com.ixmeto.android.rushlimbaugh.model.trascripts;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TranscriptChannel implements Serializable {
  /**
   * Items sit directly under channel; if there are none, itemList stays null.
   */
  @ElementList(inline = true, name = "item", required = false)
  private List<TranscriptFeedItem> itemList;

  public List<TranscriptFeedItem> getItemList() {
    return itemList;
  }
}
