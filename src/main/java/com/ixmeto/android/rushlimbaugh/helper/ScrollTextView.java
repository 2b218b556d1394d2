/*
 * A TextView that always reports itself as focused and passes focus changes on to TextView only
 * when focus is gained. Focus-dependent behaviour such as marquee scrolling therefore keeps
 * running after the view or its window loses focus.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollTextView extends TextView {

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    @Override
    public boolean isFocused() {
        // Always true, so TextView's own focus checks treat this view as focused even when it is
        // not.
        return true;
    }
}
