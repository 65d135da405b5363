/*
 * Draws concentric circles that grow and fade from the centre of the view as a loading pulse.
 * start() runs a runnable that adds a ripple and reposts itself every `speed` ms while `running`
 * is true. Each ripple records its creation time, and onDraw derives its radius and alpha from the
 * elapsed share of `duration`. Expired ripples are dropped, and the view redraws every 10 ms while
 * any remain, so after stop() the ripples already on screen still finish.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.ActivityUtils;

public class CircleLoadingView extends View {
    private boolean maxRadiusSet;
    private float maxRadiusRate = 0.85f;
    private Paint paint;
    private List<Ripple> ripples = new ArrayList();
    private long duration = 2000;
    private int speed = 500;
    private long lastRippleTime;
    private boolean running;
    private Interpolator interpolator = new LinearInterpolator();

    public boolean ismIsRunning() {
        return running;
    }

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context c, AttributeSet a) {
        super(c, a);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.FILL);
    }

    public void setStyle(Paint.Style style) {
        this.paint.setStyle(style);
        // The 2 dp stroke width only shows once a stroke style is chosen; the default FILL ignores
        // it.
        this.paint.setStrokeWidth(ActivityUtils.dpToPx(getContext(), (float) 2));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Unless setMaxRadius was called, the radius comes from the shorter side. For example, a
        // 200x100 view with rate 0.85 gives 100 * 0.85 / 2 = 42.5.
        if (!this.maxRadiusSet) {
            this.maxRadius = (((float) Math.min(w, h)) * this.maxRadiusRate) / 2.0f;
        }
    }

    /**
     * Only read in onSizeChanged, so a new rate applies at the next size change.
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    private Runnable rippleRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                // stop() removes nothing from the queue; the pending run sees `running` false and
                // ends the chain.
                postDelayed(this, (long) speed);
            }
        }
    };

    public void start() {
        if (!this.running) {
            this.running = true;
            // Runs on the caller's thread, so the first ripple is added at once rather than after
            // a delay.
            this.rippleRunnable.run();
        }
    }

    public void stop() {
        this.running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> it = this.ripples.iterator();
        while (it.hasNext()) {
            Ripple ripple = it.next();
            // Age decides removal, so each ripple lives `duration` ms whatever its radius.
            if (System.currentTimeMillis() - ripple.startTime < this.duration) {
                this.paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), ripple.getRadius(), this.paint);
            } else {
                it.remove();
            }
        }
        if (this.ripples.size() > 0) {
            // Repeated redraws keep the animation moving; once the list is empty, drawing stops
            // until addRipple invalidates again.
            postInvalidateDelayed(10);
        }
    }

    private float initialRadius;
    private float maxRadius;

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    private void addRipple() {
        long now = System.currentTimeMillis();
        // Skips the ripple if less than `speed` ms has passed since the last one, which keeps
        // ripples spaced when runs come close together.
        if (now - this.lastRippleTime >= ((long) speed)) {
            this.ripples.add(new Ripple());
            invalidate();
            this.lastRippleTime = now;
        }
    }

    class Ripple {
        private long startTime = System.currentTimeMillis();

        Ripple() {
        }

        public int getAlpha() {
            float percent = ((float) (System.currentTimeMillis() - this.startTime)) * 1.0f;
            // The alpha is capped at 51. With linear timing, 255 * (1 - fraction) stays above 51
            // until the fraction passes 0.8, so a ripple holds alpha 51 and fades to 0 over its
            // last fifth.
            return Math.min((int) ((1.0f - CircleLoadingView.this.interpolator.getInterpolation(percent / ((float) CircleLoadingView.this.duration))) * 255.0f), 51);
        }

        public float getRadius() {
            float percent = ((float) (System.currentTimeMillis() - this.startTime)) * 1.0f;
            // Interpolates between the two radii. With initial 0, max 40 and 1000 ms of a 2000 ms
            // duration, a linear interpolator gives 20.
            return CircleLoadingView.this.initialRadius + (CircleLoadingView.this.interpolator.getInterpolation(percent / ((float) CircleLoadingView.this.duration)) * (CircleLoadingView.this.maxRadius - CircleLoadingView.this.initialRadius));
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // Null falls back to linear timing, so the getters never call through a null interpolator.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }
}
