// Stand-in for the swipe library's com.daimajia.swipe.SwipeLayout (not served here). A FrameLayout
// whose first child is the bottom view (e.g. a delete button) and whose last child is the surface
// (the row). In pull-out mode the bottom view waits beside the surface's right edge: a touch moved
// left beyond the touch slop, or a leftward fling, pulls the surface out and the bottom view in; a
// move right closes it again. It sets no custom XML attributes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * One offset, clamped by setOffset to 0..bottom view width, moves surface and bottom view left
 * together; a release settles fully open or closed by fling direction when the speed passes
 * minFlingVelocity, else by half the bottom width, e.g. 70 of a 120-pixel button opens and 50
 * closes.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Only PullOut exists here, while the library's ShowMode also has LayDown; setShowMode stores
     * the mode but nothing reads it, so layout and dragging always act as pull-out.
     */
    public enum ShowMode {
        PullOut
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float startOffset;
    private float offset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // Pull-out: the bottom view lies just past the surface's right edge until pulled in.
            int width = right - left;
            bottomView.layout(width, bottomView.getTop(), width + bottomView.getMeasuredWidth(), bottomView.getBottom());
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    setOffset(startOffset - dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        open = velocityX < 0;
                    } else {
                        open = offset > getBottomWidth() / 2f;
                    }
                    setOffset(open ? getBottomWidth() : 0);
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setOffset(offset > getBottomWidth() / 2f ? getBottomWidth() : 0);
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void setOffset(float newOffset) {
        offset = Math.max(0, Math.min(newOffset, getBottomWidth()));
        applyOffset();
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface != null) {
            surface.setTranslationX(-offset);
        }
        if (bottomView != null) {
            bottomView.setTranslationX(-offset);
        }
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getBottomWidth() {
        View bottomView = getBottomView();
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
