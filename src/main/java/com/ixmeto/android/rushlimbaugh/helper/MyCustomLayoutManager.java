/*
 * A LinearLayoutManager whose smoothScrollToPosition runs its own LinearSmoothScroller at a fixed
 * speed per inch, leaving the choice of direction to the layout manager's own scroll vector logic.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class MyCustomLayoutManager extends LinearLayoutManager {

    private Context mContext;
    /**
     * Time in milliseconds to scroll one inch, so larger values scroll more slowly.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public MyCustomLayoutManager(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each call and aimed at the requested position.
        final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {

            // This controls the direction in which smoothScroll looks for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts the time per inch into time per pixel: at 480 dpi this is 100 / 480,
                // about 0.21 ms per pixel, so a 1000-pixel scroll takes about 208 ms.
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
            }

        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
