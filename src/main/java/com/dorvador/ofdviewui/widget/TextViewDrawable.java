/*
 * A TextView whose four compound drawables can take sizes from XML attributes instead of their
 * intrinsic sizes. The attributes are read once in the constructor. onSizeChanged computes bounds
 * for each drawable present and reinstalls them with setCompoundDrawables, which draws them with
 * those bounds. When the center-align attribute is false, left and right drawables shift toward
 * the first text line, and top and bottom drawables shift toward the left edge.
 */
package com.dorvador.ofdviewui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import taurus.R;

public class TextViewDrawable extends AppCompatTextView {
    /**
     * Sizes are in pixels; 0, the default, means the drawable's intrinsic size is used for that
     * dimension.
     */
    private int drawableLeftWidth;
    private int drawableTopWidth;
    private int drawableRightWidth;
    private int drawableBottomWidth;

    private int drawableLeftHeight;
    private int drawableTopHeight;
    private int drawableRightHeight;
    private int drawableBottomHeight;

    private int viewWidth;
    private int viewHeight;

    /**
     * True keeps TextView's own placement; false applies the offsets in setDrawableBounds.
     */
    private boolean alignCenter = true;
    private boolean drawPending = false;

    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context,AttributeSet attrs, int defStyleAttr){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);

        drawableLeftWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftWidth, 0);
        drawableTopWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopWidth, 0);
        drawableRightWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightWidth, 0);
        drawableBottomWidth = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomWidth, 0);

        drawableLeftHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftHeight,0);
        drawableTopHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopHeight,0);
        drawableRightHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightHeight,0);
        drawableBottomHeight = typedArray.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomHeight,0);

        alignCenter = typedArray.getBoolean(R.styleable.TextViewDrawable_isAliganCenter, true);

        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // The array order is left, top, right, bottom, matching the location codes 0 to 3 passed
        // below.
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        // Bounds are recomputed only on a size change, so the line count used for alignment is the
        // one at that moment.
        if (drawableLeft != null) {
            setDrawableBounds(drawableLeft,0, drawableLeftWidth, drawableLeftHeight);
        }

        if (drawableTop != null) {
            setDrawableBounds(drawableTop,1, drawableTopWidth, drawableTopHeight);
        }

        if (drawableRight != null) {
            setDrawableBounds(drawableRight,2, drawableRightWidth, drawableRightHeight);
        }

        if (drawableBottom != null) {
            setDrawableBounds(drawableBottom,3, drawableBottomWidth, drawableBottomHeight);
        }

        // Reinstalls the same drawables so the new bounds take effect; this setter uses the bounds
        // as set instead of resetting them to intrinsic ones.
        setCompoundDrawables(drawableLeft,drawableTop,drawableRight,drawableBottom);
    }

    /**
     * @param drawableLocation drawable在TextView的位置，0~3：左上右下
     */
    private void setDrawableBounds(Drawable drawable,int drawableLocation, int drawableWidth, int drawableHeight){
        // Width and height fall back separately: a set width with a height of 0 takes the
        // intrinsic height.
        int intrinsicWidth = drawableWidth == 0 ? drawable.getIntrinsicWidth() : drawableWidth;
        int intrinsicHeight = drawableHeight == 0 ? drawable.getIntrinsicHeight() : drawableHeight;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        switch (drawableLocation){
            case 0:
                left = 0;
                // The offset is relative to TextView's placement, which centers the drawable on
                // the text block. Moving up half the text height, then down half a line, lines it
                // up with the first line: 3 lines of 40 px give -60 + 20 = -40.
                top = alignCenter ? 0 : -getLineCount() * getLineHeight()/2 + getLineHeight()/2;
                right = left + intrinsicWidth;
                bottom = top + intrinsicHeight;
                break;
            case 1:
            case 3:
                // Moves a horizontally centered top or bottom drawable to the left edge: a view
                // width of 200 and a drawable of 40 give -100 + 20 = -80.
                left = alignCenter ? 0 : -viewWidth / 2 + intrinsicWidth / 2;
                top = 0;
                right = left + intrinsicWidth ;
                bottom = top + intrinsicHeight;
                break;
            case 2:
                left = 0;
                // The right drawable uses the same first-line offset as the left one.
                top = alignCenter ? 0 : -getLineCount() * getLineHeight()/2 + getLineHeight()/2;
                right = left + intrinsicWidth ;
                bottom = top + intrinsicHeight;
                break;
        }

        drawable.setBounds(left, top, right, bottom);
    }
}
