package com.ixmeto.android.event;

import androidx.lifecycle.Observer;

/**
 * An {@link Observer} for {@link Event}s, simplifying the pattern of checking if the {@link Event}'s
 * content has already been handled.
 * The {@link OnEventUnhandledContent} callback is *only* called if the {@link Event}'s contents has not been handled.
 */
public final class EventObserver<T> implements Observer<T> {

    private final OnEventUnhandledContent onEventUnhandledContent;

    public EventObserver(OnEventUnhandledContent onEventUnhandledContent) {
        this.onEventUnhandledContent = onEventUnhandledContent;
    }

    public void onChanged(Event event) {
        if (event != null) {
            Object result = event.getContentIfNotHandled();
            if (result != null) {
                onEventUnhandledContent.onChanged(result);
            }
        }
    }

    @Override
    public void onChanged(T value) {
        onChanged((Event) value);
    }
}
