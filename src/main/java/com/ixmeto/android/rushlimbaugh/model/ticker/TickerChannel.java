/*
 * The ticker RSS's channel: its item children fill the list, and other elements are skipped.
 */
package com.ixmeto.android.rushlimbaugh.model.ticker;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TickerChannel implements Serializable {
  /**
   * No item elements leaves the list null, not empty.
   */
  @ElementList(inline = true, name = "item", required = false)
  private List<TickerItem> item;

  public List<TickerItem> getItem() {
    return item;
  }
}
