/*
 * An EditText that always shows the shared Lato regular typeface held in a static field of
 * ApplicationIHeartRadio. Each of the four constructors passes its arguments to the matching
 * EditText constructor, keeps the context, then calls init to apply the font.
 */
package com.ixmeto.android.rushlimbaugh.customviews.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;

public class LatoRegularEdiText extends EditText {

    private Context context;

    public LatoRegularEdiText(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public LatoRegularEdiText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public LatoRegularEdiText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    public LatoRegularEdiText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();

    }

    /**
     * Runs after the superclass has read the XML attributes, so this font replaces any typeface or
     * fontFamily set in layout XML. It is skipped while the layout editor draws a preview, where
     * isInEditMode is true.
     */
    private void init() {

        if (!isInEditMode()) {
            setTypeface(ApplicationIHeartRadio.latoRegular);
        }
    }
}
