/*
 * Draws an overlay drawable on top of the ImageView's picture. The setter attaches the overlay as
 * a drawable callback, verifyDrawable lets its invalidations redraw this view,
 * drawableStateChanged keeps its state matching the view's, and onDraw paints it after the picture
 * across the whole view.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws an overlay drawable over its picture, sized to the view.
 */
public class MakeupImageView extends ImageView {

    private Drawable mForeground;

    public MakeupImageView(Context context) {
        super(context);
    }

    public MakeupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakeupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the overlay; null removes it. */
    public void setForgroundDrawable(Drawable drawable) {
        // The same drawable again needs no detaching, attaching or redraw.
        if (mForeground == drawable) {
            return;
        }
        if (mForeground != null) {
            // Detaches the old overlay so its invalidations no longer reach this view.
            mForeground.setCallback(null);
        }
        mForeground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == mForeground;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mForeground != null) {
            // Bounds are set on every draw, so they follow size changes; they span the full view,
            // padding included.
            mForeground.setBounds(0, 0, getWidth(), getHeight());
            mForeground.draw(canvas);
        }
    }
}
