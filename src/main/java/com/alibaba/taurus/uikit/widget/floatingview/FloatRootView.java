/*
 * The view's position lives only in its translation; its layout position is never changed.
 * ACTION_DOWN records the raw pointer position and the current translation. Moves beyond the touch
 * slop start a drag, which moveTo applies with clamping. ACTION_UP or ACTION_CANCEL ends the drag
 * through reportPosition, and an ACTION_UP without a drag counts as a tap.
 */
package com.alibaba.taurus.uikit.widget.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import taurus.FloatClickListener;
import taurus.FloatMoveListener;

/**
 * A view that floats over a screen's content and can be dragged. A tap reports to the
 * FloatClickListener; the end of a drag reports the view's distance from the parent's right and
 * bottom edges to the FloatMoveListener. Dragging keeps the view inside its parent, the margins
 * (in pixels, set by subclasses) away from each edge.
 */
public class FloatRootView extends FrameLayout {

    /**
     * Read on every move, so a change takes effect at the next drag step.
     */
    protected int marginTop;
    protected int marginBottom;
    protected int marginLeft;
    protected int marginRight;

    private FloatClickListener floatClickListener;
    private FloatMoveListener floatMoveListener;

    /**
     * The system's scaled slop, in pixels, below which a move still counts as a tap.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates stay steady while the view itself moves, unlike coordinates taken
     * relative to the view.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    /**
     * Becomes true once the pointer passes the slop, and stays true until the gesture ends.
     */
    private boolean dragging;

    public FloatRootView(Context context) {
        this(context, null);
    }

    public FloatRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setFloatClickListener(FloatClickListener listener) {
        this.floatClickListener = listener;
    }

    public void setFloatMoveListener(FloatMoveListener listener) {
        this.floatMoveListener = listener;
    }

    /** The distances in pixels that dragging keeps from each edge of the parent. */
    public void setMargins(int top, int bottom, int left, int right) {
        this.marginTop = top;
        this.marginBottom = bottom;
        this.marginLeft = left;
        this.marginRight = right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                dragging = false;
                // Returning true claims the gesture, so its move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 8: a 5 px move is still a tap, and at 9 px dragging
                // begins. The view then jumps the full 9 px, because dx is measured from the down
                // point.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    // The starting translation plus the pointer's total offset, not a per-event
                    // delta.
                    moveTo(downTranslationX + dx, downTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    reportPosition();
                } else if (floatClickListener != null) {
                    floatClickListener.onFloatClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still reports its position, but a cancelled tap is never
                // reported as a click.
                if (dragging) {
                    dragging = false;
                    reportPosition();
                }
                return true;
            default:
                // Other actions, such as extra pointers, fall through to FrameLayout.
                return super.onTouchEvent(event);
        }
    }

    /** Moves the view by translation, kept inside the parent less the margins. */
    private void moveTo(float translationX, float translationY) {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        // Before the parent has a size, the view moves without clamping.
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            // Example: parent width 1080, view width 200, left 0 and margins 16 allow x from 16 to
            // 864.
            float minX = marginLeft - getLeft();
            float maxX = parent.getWidth() - marginRight - getWidth() - getLeft();
            float minY = marginTop - getTop();
            float maxY = parent.getHeight() - marginBottom - getHeight() - getTop();
            // If the view is wider than the room left (maxX below minX), the outer max wins and
            // the view sits at minX.
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    private void reportPosition() {
        if (floatMoveListener == null) {
            return;
        }
        View parent = getParent() instanceof View ? (View) getParent() : null;
        // Without a View parent, nothing is reported.
        if (parent == null) {
            return;
        }
        // Counted from the translated position. In the example above, 1080 - (0 + 864 + 200) gives
        // 16 px from the right edge.
        float right = parent.getWidth() - (getLeft() + getTranslationX() + getWidth());
        float bottom = parent.getHeight() - (getTop() + getTranslationY() + getHeight());
        floatMoveListener.onFloatMove(right, bottom);
    }
}
