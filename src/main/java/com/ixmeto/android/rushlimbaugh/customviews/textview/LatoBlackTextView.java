/*
 * A TextView that swaps in the shared Lato black font from a static field of
 * ApplicationIHeartRadio, applied by init at the end of each of its three constructors.
 */
package com.ixmeto.android.rushlimbaugh.customviews.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;

public class LatoBlackTextView extends TextView {

    private Context context;

    public LatoBlackTextView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public LatoBlackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public LatoBlackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    /**
     * Runs after attribute parsing, so this font wins over any XML typeface; in the layout editor
     * preview it is skipped.
     */
    private void init() {

        if (!isInEditMode()) {
            setTypeface(ApplicationIHeartRadio.latoBlack);
        }
    }
}
