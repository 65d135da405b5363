/*
 * Draws a loading spinner of eight dots over the image. A repeating ValueAnimator drives mAngle,
 * and each update invalidates the view. onDraw places each dot on a ring at its own lagging angle,
 * shrinking and fading it as it goes round. start shows the view and starts the animator unless
 * one is already running, while stop cancels it and hides the view.
 */
package com.alibaba.taurus.contactselect.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import taurus.AppResources3;

public class ProgressImage extends AppCompatImageView {
    private float minRadius;
    private float maxRadius;
    private int pointColor = 0x47191F25;
    Point2[] points = null;
    public float mAngle;
    boolean isLoading = false;
    PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
            .FILTER_BITMAP_FLAG);
    Paint paint = new Paint();
    private ValueAnimator animator;
    public ProgressImage(Context context) {
        super(context);
        init(null, 0);
    }

    public ProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ProgressImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);

    }

    private void init(AttributeSet attrs, int defStyle) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Default radii are 1.5dp and 3.67dp, converted to pixels with the display's metrics.
        float defRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, metrics);
        float defoMaxRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.67f, metrics);
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, AppResources3.StyleableResource.ProgressImage, defStyle, 0);
        minRadius = a.getDimension(AppResources3.StyleableResource.ProgressImage_minRadius, defRadius);
        maxRadius = a.getDimension(AppResources3.StyleableResource.ProgressImage_maxRadius, defoMaxRadius);
        pointColor = a.getColor(AppResources3.StyleableResource.ProgressImage_pointColor, 0x47191F25);
        a.recycle();
        // Seven equal steps take the eight dot radii from minRadius up to maxRadius, and each dot
        // starts 50 degrees further behind the one before, down to -350.
        float diff=(maxRadius-minRadius)/7;
        points = new Point2[]{new Point2(minRadius, 0),
                new Point2(minRadius+diff, -50),
                new Point2(minRadius+diff*2,  -100),
                new Point2(minRadius+diff*3,  -150),
                new Point2(minRadius+diff*4,  -200),
                new Point2(minRadius+diff*5,  -250),
                new Point2(minRadius+diff*6,  -300),
                new Point2(minRadius+diff*7,  -350)};

        paint.setColor(pointColor);
        paint.setAntiAlias(true);
    }

    public void start() {
        setVisibility(VISIBLE);
        // A running animator is kept so repeated start calls don't stack; after stop or detach it
        // is not running, so a new one is built.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // mAngle runs 0 to 740 every 2 seconds: the first dot shows from 0 to 360 and the last
        // (offset -350) from 350 to 710, so the ring is empty for the last 30 units of each cycle.
        animator = ValueAnimator.ofFloat(0, 740f);
        animator.addUpdateListener(this::updateAngle);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private void updateAngle(ValueAnimator animation) {
        mAngle = (Float) animation.getAnimatedValue();
        postInvalidate();
    }


    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        for (Point2 p : points) {
            float angle = p.angleOffset + mAngle;
            float radius = p.radius;
            // Example: at mAngle 100 the dot at offset -50 sits at 50 degrees with alpha 230 and a
            // drawn radius of about 0.9r, while the dot at -150 lands at -50 and is skipped.
            if (angle >= 0 && angle <= 360) {
                canvas.save();
                // alpha fades from 255 down to 75 as the point travels around
                paint.setAlpha((int) (180 * (360 - angle) / 360 + 75));
                canvas.rotate(p.angleOffset + mAngle);
                // After the translate and rotate, the dot sits straight up at half the height
                // minus maxRadius, so even the largest dot stays inside the top edge.
                canvas.drawCircle(0, -(getHeight() / 2 - maxRadius), radius * 0.3f + radius * 0.7f * (360 - angle) /
                        360, paint);
                canvas.restore();
            }
        }
        canvas.restore();
        // Calling super last draws any image drawable on top of the dots.
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animator!=null){
            animator.cancel();
        }
    }

    static class Point2 {
        float radius;
        float angleOffset;

        public Point2(float r, int a) {
            radius = r;
            angleOffset = a;
        }
    }

}
