/*
 * Keeps the last video size, sample ratio, rotation and aspect-ratio mode set on it. measure turns
 * these and the parent's specs into a width and height that are read back through the two getters.
 * The render views call measure from onMeasure, so a setter takes effect only at the next measure
 * pass.
 */
package com.alibaba.taurus.videoplayer.api.render;

import android.view.View;

/**
 * The measuring shared by the render views: the video's display size (its size times the sample
 * aspect ratio, turned for a 90 or 270 degree rotation) is fitted into the space the parent gives,
 * keeping its proportions. Aspect ratio 0 stretches the view over that space instead.
 */
class RenderMeasure {

    static final int ASPECT_RATIO_MATCH_PARENT = 0;

    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private int rotation;
    /**
     * Any value other than ASPECT_RATIO_MATCH_PARENT gives the same proportional fit, because
     * measure checks only for 0.
     */
    private int aspectRatio = 4;

    private int measuredWidth;
    private int measuredHeight;

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    void setSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    void setRotation(int degree) {
        rotation = degree;
    }

    void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || aspectRatio == ASPECT_RATIO_MATCH_PARENT) {
            // Without a known video size the default sizes are used; in match-parent mode they are
            // then replaced by the full space the specs give.
            measuredWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
            measuredHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);
            if (aspectRatio == ASPECT_RATIO_MATCH_PARENT) {
                measuredWidth = maxWidth;
                measuredHeight = maxHeight;
            }
            return;
        }
        float displayWidth = videoWidth;
        if (sarNum > 0 && sarDen > 0) {
            // Example: 720 wide with a ratio of 4:3 is shown 960 wide.
            displayWidth = displayWidth * sarNum / sarDen;
        }
        float displayHeight = videoHeight;
        if (rotation == 90 || rotation == 270) {
            float t = displayWidth;
            displayWidth = displayHeight;
            displayHeight = t;
        }
        // When either side of the given space is 0 or less, nothing can be fitted, so the display
        // size is used unscaled.
        if (maxWidth <= 0 || maxHeight <= 0) {
            measuredWidth = Math.round(displayWidth);
            measuredHeight = Math.round(displayHeight);
            return;
        }
        // The smaller factor makes both sides fit. Example: 1920x1080 into 1080x1920 gives
        // min(0.5625, 1.78) = 0.5625, so the result is 1080x608, with 607.5 rounded up.
        float scale = Math.min(maxWidth / displayWidth, maxHeight / displayHeight);
        measuredWidth = Math.round(displayWidth * scale);
        measuredHeight = Math.round(displayHeight * scale);
    }

    int getMeasuredWidth() {
        return measuredWidth;
    }

    int getMeasuredHeight() {
        return measuredHeight;
    }
}
