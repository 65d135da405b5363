/*
 * Lays its children out as a FrameLayout and draws a ShimmerDrawable over them once they are
 * drawn, resizing the drawable to the layout on every layout pass. The constructors install a
 * default alpha-highlight shimmer. Attaching to a window starts it if that shimmer asks to
 * auto-start, and detaching stops it. For an alpha shimmer the view draws into its own hardware
 * layer.
 */
package com.alibaba.android.dingtalkbase.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import taurus.ShimmerDrawable;

/**
 * A FrameLayout whose children shimmer: a ShimmerDrawable is drawn over them on their own layer.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint mContentPaint = new Paint();
    private final ShimmerDrawable mShimmerDrawable = new ShimmerDrawable();

    public ShimmerFrameLayout(Context context) {
        super(context);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // The callback lets the drawable's invalidations redraw this view while it animates.
        // verifyDrawable must accept the drawable for that to happen.
        mShimmerDrawable.setCallback(this);
        setShimmer(new Shimmer.AlphaHighlightBuilder().build());
    }

    /** Sets how the children shimmer; null draws them plainly. */
    public ShimmerFrameLayout setShimmer(Shimmer shimmer) {
        mShimmerDrawable.setShimmer(shimmer);
        if (shimmer != null && shimmer.alphaShimmer) {
            setLayerType(LAYER_TYPE_HARDWARE, mContentPaint);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
        return this;
    }

    public void startShimmer() {
        mShimmerDrawable.start();
    }

    public void stopShimmer() {
        mShimmerDrawable.stop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds use local coordinates, so the shimmer covers the whole layout. Until the
        // first layout the bounds stay empty.
        mShimmerDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mShimmerDrawable.startIfAutoStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it does not keep running while the view is off screen.
        stopShimmer();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the shimmer lands on top of them.
        super.dispatchDraw(canvas);
        mShimmerDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return super.verifyDrawable(who) || who == mShimmerDrawable;
    }
}
