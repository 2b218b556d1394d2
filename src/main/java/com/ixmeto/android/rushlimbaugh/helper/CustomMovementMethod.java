/*
 * Turns a tap on a link inside a TextView into a browser launch through
 * Utility.openUrlIntoBrowser, while other touches keep the arrow-key movement behaviour. One
 * shared instance serves all widgets, and getInstance stores the given Context in a static field,
 * so every widget opens links with the Context from the most recent getInstance call.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomMovementMethod extends ArrowKeyMovementMethod {

    /**
     * Overwritten by each getInstance call and read when a link is tapped.
     */
    private static Context movementContext;
    private static CustomMovementMethod linkMovementMethod = new CustomMovementMethod();

    public static MovementMethod getInstance(Context context) {
        movementContext = context;
        return linkMovementMethod;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Converts touch coordinates into layout coordinates by removing padding and adding
            // scroll, so a tap on a scrolled view maps to the right character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans that cover the tapped offset are found, and the first one wins.
            URLSpan[] link =
                    buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String strLink = link[0].getURL();
                boolean isActionPhone = false, isActionMail = false, isActionWWW = false;
                // The URL opens when it contains any of "https", "tel", "mailto", "http" or "www".
                isActionPhone = isActionPhone | strLink.contains("https");
                isActionPhone = isActionPhone | strLink.contains("tel");

                isActionMail = isActionMail | strLink.contains("mailto");
                isActionMail = isActionMail | strLink.contains("http");

                isActionWWW = isActionPhone | isActionMail | strLink.contains("www");
                if (isActionPhone | isActionMail | isActionWWW) {
                    Utility.openUrlIntoBrowser(movementContext, strLink);
                }
                // The touch is consumed whenever a link lies under it, even if nothing opens, so
                // the superclass never sees that ACTION_UP.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
