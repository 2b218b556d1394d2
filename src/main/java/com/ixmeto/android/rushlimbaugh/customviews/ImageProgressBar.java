/*
 * Animates an ImageView's drawable level to show percentage progress. setCurrentValue runs a 600
 * ms animation from the last completed level to the new one and then reports completion through
 * the given callback. oldLevel carries the end point of each finished animation into the next
 * call.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;

import java.math.BigDecimal;

public class ImageProgressBar extends ImageView {
    private static final BigDecimal MAX = BigDecimal.valueOf(100);
    /**
     * Level already reached, in drawable level units (percent times 100), updated only when an
     * animation ends.
     */
    public int oldLevel=0;

    public ImageProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set new level value
     *
     * @param value new value in percent
     */
    public void setCurrentValue(int value, final OnApiCalledCompleted onApiCalledCompleted) {
        // Percent is scaled to the 0 to 10000 drawable level range: moving from 20 to 45 percent
        // animates the level from 2000 to 4500.
        ValueAnimator animator = ValueAnimator.ofInt(oldLevel, value * 100);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageLevel((int) animation.getAnimatedValue());
            }
        });
        animator.setDuration(600);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stored only on completion, so a call made mid-animation starts from the previous
                // finished level, not the visible one.
                oldLevel=value * 100;
                if (onApiCalledCompleted != null) {
                    // Completion is always reported as success with an empty message.
                    onApiCalledCompleted.onApiCallingCompted(true, "");
                }
            }
        });
    }
}
