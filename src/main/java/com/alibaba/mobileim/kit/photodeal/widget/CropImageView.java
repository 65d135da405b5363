/*
 * Draws a darkened overlay with a clear crop frame and lets touch drags reshape that frame.
 * setRatioCropRect, also reached through onImageRectChanged when the picture's rect changes, sets
 * both the bounds the frame must stay in and the frame itself. On touch down, edgesAt decides
 * which edges the gesture grabs, or whether it moves the whole frame. Each move event passes its
 * delta to drag, which clamps the frame to the bounds and to a minimum size. The first move of a
 * grabbed drag sets actived and calls the listener; this does not happen again until unActive
 * clears the flag.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


/**
 * The crop frame over the picture being edited: dragging a corner or edge resizes it, dragging
 * inside moves it, always within the picture's bounds. The first drag makes the selection active
 * and tells the listener.
 */
public class CropImageView extends View implements CropActionListener {

    public interface CropActiveListener {
        void onCropStarted();
    }

    /**
     * The edges are separate bits, so a corner combines two of them: LEFT | TOP is 6. MOVE is only
     * ever set on its own.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT = 2;
    private static final int TOP = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    private final RectF bounds = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * touchSize is the 24 dp reach within which a touch grabs an edge. minSize is the 48 dp
     * smallest width or height a resize can leave.
     */
    private final float touchSize;
    private final float minSize;
    private CropActiveListener cropActiveListener;
    private boolean actived;
    private int dragEdges = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 48 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        // The shade is semi-transparent black, so the picture still shows dimly outside the frame.
        shadePaint.setColor(0x99000000);
    }

    public void setmCropActiveListener(CropActiveListener listener) {
        this.cropActiveListener = listener;
    }

    /**
     * The frame covers the picture's rect; a positive ratio (width / height) gives the largest
     * centred frame of that ratio instead.
     */
    public void setRatioCropRect(RectF rect, float ratio) {
        if (rect == null) {
            return;
        }
        bounds.set(rect);
        cropRect.set(rect);
        // Worked example: for a 400 x 300 rect with ratio 1, height = 400 is more than 300, so
        // height becomes 300 and width 300. The frame is then 300 x 300, centred, and 50 px in
        // from the left and right.
        if (ratio > 0) {
            float width = rect.width();
            float height = width / ratio;
            if (height > rect.height()) {
                height = rect.height();
                width = height * ratio;
            }
            cropRect.set(rect.centerX() - width / 2, rect.centerY() - height / 2,
                    rect.centerX() + width / 2, rect.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    public void onImageRectChanged(RectF imageRect) {
        // A negative ratio skips the ratio branch, so the frame resets to cover the whole new
        // picture rect.
        setRatioCropRect(imageRect, -1f);
    }

    public boolean isActived() {
        return actived;
    }

    public void unActive() {
        actived = false;
    }

    /** A copy of the frame in view coordinates. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rects start empty, so nothing is drawn until a rect has been set.
        if (cropRect.isEmpty()) {
            return;
        }
        Path shade = new Path();
        // With the EVEN_ODD fill, the crop rect inside the full-view rect becomes a hole, so only
        // the area outside the frame is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = edgesAt(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the grab zone lets the gesture go to the
                // views below, and this view then gets no more events of that gesture.
                return dragEdges != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragEdges == NONE) {
                    return false;
                }
                // Each delta is measured from the previous event, not from the down point, because
                // drag clamps every step. lastX and lastY are therefore updated after every move.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                // Only unActive clears actived, so the listener fires once per activation, not
                // once per drag.
                if (!actived) {
                    actived = true;
                    if (cropActiveListener != null) {
                        cropActiveListener.onCropStarted();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdges = NONE;
                return true;
            default:
                return true;
        }
    }

    private int edgesAt(float x, float y) {
        // The grab zone is the frame grown by touchSize on every side. With a left edge at 100 and
        // touchSize 48, a touch at x = 130 grabs LEFT.
        RectF outer = new RectF(cropRect);
        outer.inset(-touchSize, -touchSize);
        if (!outer.contains(x, y)) {
            return NONE;
        }
        int edges = NONE;
        // The else-if means a frame narrower than twice touchSize favours the left edge over the
        // right one, and likewise top over bottom.
        if (Math.abs(x - cropRect.left) < touchSize) {
            edges |= LEFT;
        } else if (Math.abs(x - cropRect.right) < touchSize) {
            edges |= RIGHT;
        }
        if (Math.abs(y - cropRect.top) < touchSize) {
            edges |= TOP;
        } else if (Math.abs(y - cropRect.bottom) < touchSize) {
            edges |= BOTTOM;
        }
        // A touch inside the zone that is near no edge moves the whole frame.
        return edges == NONE ? MOVE : edges;
    }

    private void drag(float dx, float dy) {
        if (dragEdges == MOVE) {
            // The move is clamped so the frame stays within the bounds. For a frame whose left
            // edge is 10 px inside the bounds, dx = -25 becomes -10.
            dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, dx));
            dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        if ((dragEdges & LEFT) != 0) {
            // Each edge is clamped between the bound and the opposite edge less minSize. With the
            // right edge at 500 and minSize 96, dragging the left edge to 450 stops it at 404.
            cropRect.left = Math.max(bounds.left, Math.min(cropRect.right - minSize, cropRect.left + dx));
        }
        if ((dragEdges & RIGHT) != 0) {
            cropRect.right = Math.min(bounds.right, Math.max(cropRect.left + minSize, cropRect.right + dx));
        }
        if ((dragEdges & TOP) != 0) {
            cropRect.top = Math.max(bounds.top, Math.min(cropRect.bottom - minSize, cropRect.top + dy));
        }
        if ((dragEdges & BOTTOM) != 0) {
            cropRect.bottom = Math.min(bounds.bottom, Math.max(cropRect.top + minSize, cropRect.bottom + dy));
        }
    }
}
