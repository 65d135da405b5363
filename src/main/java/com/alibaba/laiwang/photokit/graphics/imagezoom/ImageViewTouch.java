package com.alibaba.laiwang.photokit.graphics.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view whose picture is fitted into it and can be zoomed (pinch, double tap) and moved
 * (drag) by touch. Zoom 1 shows the whole picture fitted in the view.
 */
public class ImageViewTouch extends ImageView {

    /** Told when a picture is set on the view. */
    public interface OnImageSetListener {
        void onImageSet();
    }

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /** Fits the picture in the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and move on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final RectF bitmapRect = new RectF();

    private OnImageSetListener imageEventListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(getMinZoom(), Math.min(getMaxZoom(), getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() > getMinZoom() ? getMinZoom() : Math.min(DOUBLE_TAP_ZOOM, getMaxZoom());
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                RectF rect = getBitmapRect();
                if (rect == null || (rect.width() <= getWidth() && rect.height() <= getHeight())) {
                    return false;
                }
                scrollBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setImageEventListener(OnImageSetListener listener) {
        this.imageEventListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // set by ImageView's constructor (an android:src), before this view's fields exist
            return;
        }
        suppMatrix.reset();
        fitBase();
        if (drawable != null && imageEventListener != null) {
            imageEventListener.onImageSet();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBase();
        }
    }

    /** The base matrix fits the picture in the view (see getBaseScale), centred. */
    protected void fitBase() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            float scale = getBaseScale(w, h, viewWidth, viewHeight);
            baseMatrix.postScale(scale, scale);
            float top = h * scale > viewHeight ? 0 : (viewHeight - h * scale) / 2f;
            baseMatrix.postTranslate((viewWidth - w * scale) / 2f, top);
        }
        applyMatrix();
    }

    /**
     * The scale at zoom 1: the whole picture inside the view. A picture taller than the view at
     * that scale starts at its top.
     */
    protected float getBaseScale(float width, float height, int viewWidth, int viewHeight) {
        return Math.min(viewWidth / width, viewHeight / height);
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /** The picture's bounds on screen, or null without a picture. */
    private RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        displayMatrix.mapRect(bitmapRect);
        return bitmapRect;
    }

    /** The user's zoom: 1 when the picture is just fitted. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinZoom() {
        return 1f;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /** Zooms about the view's centre to the scale, animated over durationMs. */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    private void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final long start = SystemClock.uptimeMillis();
        final float from = getScale();
        if (durationMs <= 0) {
            zoomTo(scale, centerX, centerY);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / durationMs);
                zoomTo(from + (scale - from) * t, centerX, centerY);
                if (t < 1f) {
                    post(this);
                }
            }
        });
    }

    /** Zooms at once to the scale about the point, keeping the picture on screen. */
    public void zoomTo(float scale, float centerX, float centerY) {
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, centerX, centerY);
        center();
        applyMatrix();
    }

    private void scrollBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
        applyMatrix();
    }

    /** Keeps the picture from leaving gaps: centred when smaller than the view, edges kept out. */
    private void center() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Whether the picture, wider than the view, can still move horizontally in the direction: a positive
     * direction asks about its left part (a drag to the right), a negative one about its right part.
     */
    public boolean canScroll(int direction) {
        RectF rect = getBitmapRect();
        if (rect == null || rect.width() <= getWidth()) {
            return false;
        }
        if (direction > 0) {
            return rect.left < 0;
        }
        return rect.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
