/*
 * Clips the children of a relative layout to a rectangle with 8 dp rounded corners. onSizeChanged
 * keeps the clip rectangle at the view's full size, and dispatchDraw clips to it before the
 * children draw. Drawing uses a software layer, and willNotDraw is turned off so that drawing is
 * not skipped.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import taurus.ActivityUtils;

public class RoundClippingRelativeLayout extends RelativeLayout{

    private RectF clipRect;
    private int cornerRadius;

    public RoundClippingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        onInit();
    }

    public RoundClippingRelativeLayout(Context context) {
        super(context);

        onInit();
    }

    protected void onInit() {
        cornerRadius = ActivityUtils.dipToPx(getContext(), 8.0f);
        setWillNotDraw(false);
        // Path clipping here relies on software rendering, which the layer type forces for this
        // view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            clipRect = new RectF(0, 0, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Turns on anti-aliasing for the canvas so that the rounded edges are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));

        Path path = new Path();
        path.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

        canvas.clipPath(path);

        super.dispatchDraw(canvas);
    }

}
