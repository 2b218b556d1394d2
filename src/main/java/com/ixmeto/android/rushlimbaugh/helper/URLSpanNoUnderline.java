/*
 * A link span that keeps URLSpan's click handling and link colour but draws its text without an
 * underline.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super, which would otherwise turn the underline on.
        ds.setUnderlineText(false);
    }
}
