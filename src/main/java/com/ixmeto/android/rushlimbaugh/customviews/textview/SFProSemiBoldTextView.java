/*
 * A TextView fixed to the shared SF Pro semi-bold font from a static field of
 * ApplicationIHeartRadio; each of its three constructors ends by calling init.
 */
package com.ixmeto.android.rushlimbaugh.customviews.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;

public class SFProSemiBoldTextView extends TextView {

    private Context context;

    public SFProSemiBoldTextView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public SFProSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public SFProSemiBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    /**
     * Set after the superclass has read its attributes, so it beats any XML typeface; skipped in
     * the layout editor, where isInEditMode is true.
     */
    private void init() {

        if (!isInEditMode()) {
            setTypeface(ApplicationIHeartRadio.sfProSemiBold);
        }
    }
}
