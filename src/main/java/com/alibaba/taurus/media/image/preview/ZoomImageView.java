package com.alibaba.taurus.media.image.preview;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;

import taurus.ImageDownloader;
import taurus.ImageLoaderHolder;

/**
 * Image view of the preview pages for pictures the subsampling view does not take: it shows a
 * local file, or downloads a remote one through the app's image loader first, and can be pinched
 * to zoom between its fitted size and four times that.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total zoom so far, kept within 1 to MAX_SCALE; zoomMatrix holds the same scale around the
     * pinch focus points.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total and scales the matrix only by the ratio allowed: at scale 3
                // a pinch factor of 2 gives next 4 and factor 4/3.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                // Back at 1 the matrix is reset, which also drops the shift left by scaling around
                // focus points.
                if (scale == 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                invalidate();
                return true;
            }
        });
    }

    /** Shows the picture at path: a local file as is, a remote one once it is downloaded. */
    public void setImageUrl(String path) {
        scale = 1f;
        zoomMatrix.reset();
        if (TextUtils.isEmpty(path)) {
            setImageDrawable(null);
            return;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            ImageLoaderHolder holder = ImageLoaderHolder.getInstance();
            // Without a loader nothing is requested and the current picture stays.
            if (holder == null || holder.getLoader() == null) {
                return;
            }
            holder.getLoader().loadImage(path, new ImageDownloader.LoadCallback() {
                @Override
                public void onSuccess(String url, final String filePath) {
                    // The file is shown on the main thread whatever thread the loader calls back
                    // on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showFile(filePath);
                        }
                    });
                }

                @Override
                public void onError(String url, String filePath, String errorMsg) {
                }
            });
            return;
        }
        showFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
    }

    private void showFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            setImageURI(Uri.fromFile(new File(filePath)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            return true;
        }
        boolean handled = super.onTouchEvent(event);
        // Claiming ACTION_DOWN keeps the rest of the gesture coming here, so the detector sees a
        // second finger.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int save = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
