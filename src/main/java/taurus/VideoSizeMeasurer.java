/*
 * Computes the size a video view should take inside its parent's measure specs, keeping the
 * video's aspect ratio according to a resize mode. Callers set the video size, the optional sample
 * aspect ratio and the mode, call measure, then read getMeasuredWidth and getMeasuredHeight.
 * Results stay in fields until the next measure call.
 */
package taurus;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {

    // Resize modes; any other value keeps the video within its own size
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_ZOOM = 1;
    private static final int RESIZE_MODE_FILL = 3;
    private static final int RESIZE_MODE_16_9 = 4;
    private static final int RESIZE_MODE_4_3 = 5;

    /**
     * Held weakly so the measurer does not keep its view alive; this class never reads it.
     */
    private WeakReference<View> viewRef;

    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<View>(view);
    }

    /**
     * Video size in pixels; a zero or negative value makes measure fall back to the default sizes.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Sample aspect ratio, applied only when both parts are positive and only when both specs are
     * AT_MOST; for example, 4:3 stretches a 720x576 frame from 1.25 to about 1.67.
     */
    private int sarNum;
    private int sarDen;

    // aspect ratio
    private int resizeMode = RESIZE_MODE_FIT;

    // rotation in degrees; 90 and 270 swap the measure specs
    private int videoRotation;

    // WIDTH * HEIGHT
    private int measuredWidth;
    private int measuredHeight;

    /**
     * Both values take effect at the next measure call.
     */
    public void setVideoSize(int videoWith, int videoHeight) {
        this.videoWidth = videoWith;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec;
        int heightSpec;

        // With a quarter-turned video the specs are swapped, so the results come out along the
        // video's own axes rather than the view's.
        if (videoRotation == 90 || videoRotation == 270) {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        } else {
            widthSpec = widthMeasureSpec;
            heightSpec = heightMeasureSpec;
        }

        // Fallback sizes: UNSPECIFIED keeps the video size, while AT_MOST and EXACTLY take the
        // spec size.
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);

        // fill mode hands the measure specs through unchanged
        if (RESIZE_MODE_FILL == resizeMode) {
            // The stored values therefore still carry the MeasureSpec mode bits, not plain pixel
            // sizes.
            measuredWidth = widthSpec;
            measuredHeight = heightSpec;
            return;
        }

        // Without a known video size there is no ratio to keep, so the default sizes are used;
        // this also keeps the divisions below from dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }

        int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightSpec);

        // Both sides bounded: choose a target ratio, then fit it into the box or make it cover the
        // box.
        if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
            // A zero height gives Infinity or NaN here, and either one makes shouldBeWider false.
            float specAspectRatio = (float)widthSpecSize / (float)heightSpecSize;
            float videoAspectRatio;

            switch (resizeMode) {
                case RESIZE_MODE_16_9:
                    // For 90 or 270 degrees the forced ratio is inverted, so 16:9 becomes 9/16 =
                    // 0.5625.
                    videoAspectRatio = (videoRotation == 90 || videoRotation == 270) ? 9.0f / 16.0f : 16.0f / 9.0f;
                    break;
                case RESIZE_MODE_4_3:
                    videoAspectRatio = (videoRotation == 90 || videoRotation == 270) ? 3.0f / 4.0f : 4.0f / 3.0f;
                    break;
                default:
                    // For example, 1920x1080 gives about 1.778.
                    videoAspectRatio = (float)videoWidth / (float)videoHeight;
                    if (sarNum > 0 && sarDen > 0) {
                        videoAspectRatio = videoAspectRatio * sarNum / sarDen;
                    }
                    break;
            }

            // True when the video is wider than the box; for example, a 1.778 video in a 1080x1920
            // box (0.5625).
            boolean shouldBeWider = videoAspectRatio > specAspectRatio;

            switch (resizeMode) {
                case RESIZE_MODE_FIT:
                case RESIZE_MODE_16_9:
                case RESIZE_MODE_4_3:
                    // FIT letterboxes: a 16:9 video in a 1000x1000 box keeps width 1000 and gets
                    // height (int)(1000/1.778) = 562.
                    if (shouldBeWider) {
                        // too wide, fix width
                        width = widthSpecSize;
                        height = (int)((float)width / videoAspectRatio);
                    } else {
                        // too high, fix height
                        height = heightSpecSize;
                        width = (int) (videoAspectRatio * (float) height);
                    }
                    break;
                case RESIZE_MODE_ZOOM:
                    // ZOOM crops instead: the same case keeps height 1000 and gets width
                    // (int)(1.778*1000) = 1777, wider than the box.
                    if (shouldBeWider) {
                        // too wide, fix height
                        height = heightSpecSize;
                        width = (int) (videoAspectRatio * (float) height);
                    } else {
                        // too high, fix width
                        width = widthSpecSize;
                        height = (int)((float)width / videoAspectRatio);
                    }
                    break;
                default:
                    // Other modes do not scale the video up: an 800x400 video in a 1000x1000 box
                    // stays 800x400.
                    if (shouldBeWider) {
                        // too wide, fix width
                        width = Math.min(videoWidth, widthSpecSize);
                        height = (int)((float)width / videoAspectRatio);
                    } else {
                        // too high, fix height
                        height = Math.min(videoHeight, heightSpecSize);
                        width = (int) (videoAspectRatio * (float) height);
                    }
                    break;
            }
        } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
            width = widthSpecSize;
            height = heightSpecSize;
            if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            } else if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            }
        } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
            width = widthSpecSize;
            height = width * videoHeight / videoWidth;
            if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                height = heightSpecSize;
            }
        } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
            height = heightSpecSize;
            width = height * videoWidth / videoHeight;
            if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                width = widthSpecSize;
            }
        } else {
            width = videoWidth;
            height = videoHeight;

            if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
            }

            if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                width = widthSpecSize;
                height = width * videoHeight / videoWidth;
            }
        }

        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Takes effect at the next measure call; an unknown value uses the default branch, which does
     * not scale up.
     */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
