/*
 * A LinearLayout that clips everything it draws, background and children included, to a rounded
 * rectangle covering its bounds. onSizeChanged builds the clip path from the new width, height and
 * corner radius, and draw applies that path around the normal drawing. Because of this,
 * onSizeChanged must have run before the first draw. The radius starts from a dimension resource
 * and can be replaced through setCornerRadius.
 */
package com.alibaba.android.dingtalkim.adapters.taob2c.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import taurus.ResourceIds;
import taurus.ResourceUtils;

public class RoundCornerLinearLayout extends LinearLayout {

    private float cornerRadius = ResourceUtils.getDimension(ResourceIds.dimen.im_chat_card_bg_radius);
    private Path clipPath;

    public RoundCornerLinearLayout(Context context) {
        super(context);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        RectF rectF = new RectF(0, 0, w, h);
        clipPath = new Path();
        clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    /**
     * set the corner of the layout
     *
     * @param cornerRadius the pixel size of the corner radius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Before the first size change there is no path yet, so the radius is only stored;
        // onSizeChanged picks it up when it builds the path.
        if (clipPath != null) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), this.cornerRadius,
                    this.cornerRadius, Path.Direction.CW);
            clipPath.close();
        }
        invalidate();
    }
}
