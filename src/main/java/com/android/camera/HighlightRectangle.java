/*
 * Draws and edits a crop rectangle laid over an image view. The rectangle lives in image
 * coordinates as cropBounds and is mapped through displayMatrix into screen coordinates as
 * displayRect. setup must run before draw, hitTest or moveOrResize, because it supplies the
 * matrix, the bounds, the image limit and the handle drawable. On touch, hitTest turns a point
 * into edge bit flags and moveOrResize converts screen deltas into image units to move or resize
 * the bounds, clamping them to limitRect and invalidating the view. When focused, draw dims
 * everything outside the rectangle and adds four side handles except in Move mode.
 */
package com.android.camera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import taurus.AppResources;

class HighlightRectangle {

    /**
     * Move suppresses the handles in draw; Normal shows them.
     */
    enum ModifyMode {
        Normal, Move
    }

    private View view;

    /**
     * Screen-space copy of cropBounds, recomputed after each move, resize or updateDisplayRect
     * call.
     */
    Rect displayRect;

    /**
     * Kept by reference to the RectF passed to setup, so moves and resizes change the caller's
     * object too.
     */
    RectF cropBounds;
    Matrix displayMatrix;
    /**
     * Width over height captured at setup; used only when keepAspect is set.
     */
    private float aspectRatio;
    private boolean keepAspect = false;
    private Drawable handleDrawable;
    /**
     * The image bounds; moves and resizes keep cropBounds inside this rectangle.
     */
    private RectF limitRect;
    private final Paint focusedPaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private Path outlinePath = new Path();
    boolean focused;
    boolean hidden;
    /**
     * Reused on every draw to avoid allocating a Rect per frame.
     */
    private Rect drawingRect = new Rect();

    private ModifyMode mode = ModifyMode.Normal;

    public HighlightRectangle(View view) {
        super();
        this.view = view;
        hidden = false;
    }

    private void initResources() {
        // Runs at the end of setup; drawHandles needs this drawable to be loaded first.
        handleDrawable = view.getResources().getDrawable(AppResources.drawable.camera_crop_holo);
        outlinePaint.setColor(0xFF008AFF);
    }

    public boolean getFocused() {
        return focused;
    }

    public void setFocused(boolean isFocused) {
        focused = isFocused;
    }

    protected void draw(Canvas canvas) {
        if (hidden) {
            return;
        }

        canvas.save();
        Path path = outlinePath;
        // The shared path is cleared on every draw because it is rebuilt from the current
        // displayRect.
        path.reset();
        if (!getFocused()) {
            canvas.drawRect(displayRect, outlinePaint);
            canvas.restore();
        } else {
            Rect viewDrawingRect = drawingRect;
            viewDrawingRect.intersects(0, 0, 0, 0);
            // Fills the reused rect with the view's visible bounds, which the dim fill covers.
            view.getDrawingRect(viewDrawingRect);

            path.addRect(new RectF(displayRect), Path.Direction.CW);
            try {
                // DIFFERENCE clipping excludes the crop rectangle, so the fill below darkens only
                // the area outside it; if clipping throws, the fill covers the whole view.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // getFocused() is always true in this branch, so focusedPaint is used; setup gives
            // both paints the same colour.
            canvas.drawRect(viewDrawingRect, getFocused() ? focusedPaint : dimPaint);

            // Removing the clip first lets the outline stroke, which straddles the rectangle's
            // edge, draw in full.
            canvas.restore();
            canvas.drawPath(path, outlinePaint);
            if (mode != ModifyMode.Move) {
                drawHandles(canvas, displayRect);
            }
        }
    }

    /**
     * Centres one handle on the midpoint of each side, nudged by small fixed offsets. Example: r =
     * (100,100,300,200) with a 40x40 drawable gives half sizes of 20, left = 101 and centery =
     * 150, so the left handle's bounds are (81,130,121,170).
     */
    private void drawHandles(Canvas canvas, Rect r) {
        int left = r.left + 1;
        int right = r.right + 1;
        int top = r.top + 4;
        int bottom = r.bottom + 3;

        // The two pairs of halves hold the same values: half the drawable's width and half its
        // height.
        int widthWidth = handleDrawable.getIntrinsicWidth() / 2;
        int widthHeight = handleDrawable.getIntrinsicHeight() / 2;
        int heightHeight = handleDrawable.getIntrinsicHeight() / 2;
        int heightWidth = handleDrawable.getIntrinsicWidth() / 2;

        int centerx = r.left + (r.right - r.left) / 2;
        int centery = r.top + (r.bottom - r.top) / 2;

        // draw left, right, top, bottom
        handleDrawable.setBounds(left - widthWidth, centery - widthHeight, left + widthWidth,
                centery + widthHeight);
        handleDrawable.draw(canvas);
        handleDrawable.setBounds(right - widthWidth, centery - widthHeight, right + widthWidth,
                centery + widthHeight);
        handleDrawable.draw(canvas);
        handleDrawable.setBounds(centerx - heightWidth, top - heightHeight, centerx + heightWidth,
                top + heightHeight);
        handleDrawable.draw(canvas);
        handleDrawable.setBounds(centerx - heightWidth, bottom - heightHeight, centerx
                + heightWidth, bottom + heightHeight);
        handleDrawable.draw(canvas);
    }

    public void setMode(ModifyMode mode) {
        // The view is invalidated only on an actual change, so repeated calls with the same mode
        // do not redraw.
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * Returns bit flags: 1 for no hit, 2 left, 4 right, 8 top, 16 bottom, and exactly 0x20 for
     * inside the rectangle but away from every edge. Bit 1 stays set alongside edge bits. Example
     * with r = (100,100,300,200): point (105,150) gives 3, point (200,150) gives 0x20, and point
     * (400,150) gives 1.
     */
    public int hitTest(float x, float y) {
        Rect r = computeDisplayRect();
        final float KNOB_RADIUS = 20;

        final boolean verticalCheck = (y >= r.top - KNOB_RADIUS)
                && (y < r.bottom + KNOB_RADIUS);
        final boolean horizCheck = (x >= r.left - KNOB_RADIUS)
                && (x < r.right + KNOB_RADIUS);

        int edge = 1;
        // An edge counts only within 20 px of its line and within the other axis's range widened
        // by the same radius.
        if ((Math.abs(r.left - x) < KNOB_RADIUS) && verticalCheck) {
            edge |= 0x02;
        }
        if ((Math.abs(r.right - x) < KNOB_RADIUS) && verticalCheck) {
            edge |= 0x04;
        }
        if ((Math.abs(r.top - y) < KNOB_RADIUS) && horizCheck) {
            edge |= 0x08;
        }
        if ((Math.abs(r.bottom - y) < KNOB_RADIUS) && horizCheck) {
            edge |= 0x10;
        }

        if (edge == 1 && r.contains((int) x, (int) y)) {
            edge = 0x20;
        }
        return edge;
    }

    /**
     * dx and dy are screen pixels, scaled into image units by the crop-to-display size ratio.
     * Example: crop width 1000 shown 250 wide gives a factor of 4, so dx 10 becomes 40. A
     * horizontal delta applies only if the left or right bit is set (0x06) and a vertical one only
     * if top or bottom is set (0x18). The sign is flipped for left and top so that dragging
     * outward grows the rectangle.
     */
    public void moveOrResize(int edge, final float dx, final float dy) {
        Rect r = computeDisplayRect();
        if (edge == 1) {
        } else if (edge == 0x20) {
            moveBy(dx * (cropBounds.width() / r.width()),
                    dy * (cropBounds.height() / r.height()));
        } else {
            float dyNew = (edge & 0x18) == 0 ? 0 : dy;
            resizeBy(
                    (((edge & 2) != 0) ? -1 : 1) * (((edge & 0x06) == 0 ? 0 : dx) * (cropBounds
                            .width() / r.width())),
                    (((edge & 8) != 0) ? -1 : 1)
                            * (dyNew * (cropBounds.height() / r.height())));
        }
    }

    /**
     * After the raw offset, the first correction pushes the left and top edges back inside the
     * limit and the second pulls right and bottom back. If the crop is larger than the limit, the
     * second correction wins. Example: with limit 0..1000, a crop spanning 950..1050 shifts by -50
     * to 900..1000.
     */
    private void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(displayRect);

        cropBounds.offset(dx, dy);
        cropBounds.offset(
                Math.max(0, limitRect.left - cropBounds.left),
                Math.max(0, limitRect.top - cropBounds.top));
        cropBounds.offset(
                Math.min(0, limitRect.right - cropBounds.right),
                Math.min(0, limitRect.bottom - cropBounds.bottom));

        displayRect = computeDisplayRect();
        invalRect.union(displayRect);
        // Grows the dirty region by 10 px on every side so the outline around both the old and new
        // positions is repainted.
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    /**
     * dx and dy are growth per side in image units, because the rectangle is inset by -dx and -dy.
     * With keepAspect the other axis is derived from the ratio. Growth is capped so the total fits
     * the limit; for example, a limit width of 1000, crop width of 900 and dx of 80 exceed it (900
     * + 160 > 1000), so dx becomes 50. A minimum size of 25 wide (25/aspectRatio tall when keeping
     * aspect) is then enforced, and the result is shifted, never shrunk, back inside the limit.
     */
    private void resizeBy(float dx, float dy) {
        if (keepAspect) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropBounds);
        final float MIN_WIDTH = 25;
        if (dx > 0f && r.width() + 2 * dx > limitRect.width()) {
            dx = (limitRect.width() - r.width()) / 2;
            if (keepAspect) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0f && r.height() + 2 * dy > limitRect.height()) {
            dy = (limitRect.height() - r.height()) / 2;
            if (keepAspect) {
                dx = dy * aspectRatio;
            }
        }
        r.inset(-dx, -dy);

        final float widthCap = MIN_WIDTH;
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2, 0);
        }
        float heightCap = keepAspect ? widthCap / aspectRatio : widthCap;
        if (r.height() < heightCap) {
            r.inset(0, -(heightCap - r.height()) / 2);
        }
        if (r.left < limitRect.left) {
            r.offset(limitRect.left - r.left, 0);
        } else if (r.right > limitRect.right) {
            r.offset(-(r.right - limitRect.right), 0);
        }
        if (r.top < limitRect.top) {
            r.offset(0, limitRect.top - r.top);
        } else if (r.bottom > limitRect.bottom) {
            r.offset(0, -(r.bottom - limitRect.bottom));
        }

        cropBounds.set(r);
        displayRect = computeDisplayRect();
        view.invalidate();
    }

    /**
     * Each float side is truncated toward zero.
     */
    public Rect getCropRect() {
        return new Rect((int) cropBounds.left, (int) cropBounds.top,
                (int) cropBounds.right, (int) cropBounds.bottom);
    }

    /**
     * Computes the display rectangle.
     */
    private Rect computeDisplayRect() {
        // Works on a copy so mapRect does not alter cropBounds; each mapped side is rounded to the
        // nearest pixel.
        RectF r = new RectF(cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom);
        displayMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
                Math.round(r.bottom));
    }

    public void updateDisplayRect() {
        // Call after displayMatrix changes; otherwise displayRect stays stale until the next move
        // or resize.
        displayRect = computeDisplayRect();
    }

    /**
     * Copies the matrix but keeps cropRect by reference. A zero-height cropRect makes aspectRatio
     * infinite or NaN. Resets the mode to Normal and loads the handle drawable.
     */
    public void setup(Matrix displayMatrix, Rect imageRect, RectF cropRect, boolean alwaysFullSize) {
        this.displayMatrix = new Matrix(displayMatrix);
        cropBounds = cropRect;
        limitRect = new RectF(imageRect);
        keepAspect = alwaysFullSize;
        aspectRatio = cropBounds.width() / cropBounds.height();
        displayRect = computeDisplayRect();

        // Both paints get the same half-transparent dark grey (alpha 125 of 255).
        focusedPaint.setARGB(125, 50, 50, 50);
        dimPaint.setARGB(125, 50, 50, 50);

        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        mode = ModifyMode.Normal;

        initResources();
    }
}
