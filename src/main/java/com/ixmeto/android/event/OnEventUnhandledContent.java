/*
 * Receives an Event's non-null content once, the first time EventObserver consumes it.
 */
package com.ixmeto.android.event;

public interface OnEventUnhandledContent {

    void onChanged(Object content);
}
