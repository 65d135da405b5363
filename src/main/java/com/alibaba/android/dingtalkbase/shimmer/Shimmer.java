package com.alibaba.android.dingtalkbase.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * How a shimmer sweeps over a view: the gradient (colours at positions, linear or radial), its
 * size relative to the view, direction and tilt, and the animation's timing. Built with
 * AlphaHighlightBuilder: the highlight is a band of higher alpha over the view's own pixels.
 */
public class Shimmer {

    /** Gradient kinds. */
    public static final int SHAPE_LINEAR = 0;
    public static final int SHAPE_RADIAL = 1;

    /** Sweep directions. */
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int DIRECTION_TOP_TO_BOTTOM = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    public static final int DIRECTION_BOTTOM_TO_TOP = 3;

    public final float[] positions = new float[4];
    public final int[] colors = new int[4];

    public int direction = DIRECTION_LEFT_TO_RIGHT;
    public int highlightColor = Color.WHITE;
    public int baseColor = 0x4cffffff;
    public int shape = SHAPE_LINEAR;
    public int fixedWidth;
    public int fixedHeight;
    public float widthRatio = 1f;
    public float heightRatio = 1f;
    public float intensity = 0f;
    public float dropoff = 0.5f;
    public float tilt = 20f;
    public boolean autoStart = true;
    public boolean alphaShimmer = true;
    /** Whether the gradient itself is see-through; an alpha shimmer always is. */
    public boolean translucent = true;
    public int repeatCount = ValueAnimator.INFINITE;
    public int repeatMode = ValueAnimator.RESTART;
    public long animationDuration = 1000L;
    public long repeatDelay;

    Shimmer() {
    }

    /** Width of the gradient for a view this wide. */
    public int width(int width) {
        return fixedWidth > 0 ? fixedWidth : Math.round(widthRatio * width);
    }

    /** Height of the gradient for a view this tall. */
    public int height(int height) {
        return fixedHeight > 0 ? fixedHeight : Math.round(heightRatio * height);
    }

    void updateColors() {
        if (shape == SHAPE_RADIAL) {
            colors[0] = highlightColor;
            colors[1] = highlightColor;
            colors[2] = baseColor;
            colors[3] = baseColor;
        } else {
            colors[0] = baseColor;
            colors[1] = highlightColor;
            colors[2] = highlightColor;
            colors[3] = baseColor;
        }
    }

    void updatePositions() {
        if (shape == SHAPE_RADIAL) {
            positions[0] = 0f;
            positions[1] = Math.min(intensity, 1f);
            positions[2] = Math.min(intensity + dropoff, 1f);
            positions[3] = 1f;
        } else {
            positions[0] = Math.max((1f - intensity - dropoff) / 2f, 0f);
            positions[1] = Math.max((1f - intensity - 0.001f) / 2f, 0f);
            positions[2] = Math.min((1f + intensity + 0.001f) / 2f, 1f);
            positions[3] = Math.min((1f + intensity + dropoff) / 2f, 1f);
        }
    }

    /** Builder of an alpha-highlight shimmer. */
    public static class AlphaHighlightBuilder {

        private final Shimmer shimmer = new Shimmer();

        public AlphaHighlightBuilder() {
            shimmer.alphaShimmer = true;
        }

        /** The alpha (0 to 1) of the view outside the highlight. */
        public AlphaHighlightBuilder setBaseAlpha(float alpha) {
            int value = (int) (clamp(alpha) * 255f);
            shimmer.baseColor = (value << 24) | (shimmer.baseColor & 0x00FFFFFF);
            return this;
        }

        /** The alpha (0 to 1) of the highlight. */
        public AlphaHighlightBuilder setHighlightAlpha(float alpha) {
            int value = (int) (clamp(alpha) * 255f);
            shimmer.highlightColor = (value << 24) | (shimmer.highlightColor & 0x00FFFFFF);
            return this;
        }

        /** How long one sweep takes, in ms. */
        public AlphaHighlightBuilder setDuration(long durationMillis) {
            if (durationMillis < 0) {
                throw new IllegalArgumentException("Given a negative duration: " + durationMillis);
            }
            shimmer.animationDuration = durationMillis;
            return this;
        }

        /** How soft the band's edges are, 0 to 1. */
        public AlphaHighlightBuilder setDropoff(float dropoff) {
            if (dropoff < 0f) {
                throw new IllegalArgumentException("Given invalid dropoff value: " + dropoff);
            }
            shimmer.dropoff = dropoff;
            return this;
        }

        /** The band's angle, in degrees. */
        public AlphaHighlightBuilder setTilt(float tilt) {
            shimmer.tilt = tilt;
            return this;
        }

        /** Whether the shimmer starts by itself once its view is laid out. */
        public AlphaHighlightBuilder setAutoStart(boolean autoStart) {
            shimmer.autoStart = autoStart;
            return this;
        }

        public Shimmer build() {
            shimmer.updateColors();
            shimmer.updatePositions();
            return shimmer;
        }

        private static float clamp(float value) {
            return Math.min(1f, Math.max(0f, value));
        }
    }
}
