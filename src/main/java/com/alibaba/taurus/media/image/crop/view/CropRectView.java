/*
 * Draws a crop overlay: the whole view is dimmed with a shadow color and a centered window is cut
 * out of it. The window is either a circle or a rectangle with a white border, corner marks and an
 * optional three-by-three grid. onDraw sizes the window from the crop width and height, clamped to
 * the view. In rectangle mode it reads the window through getCropRect, which recomputes a centered
 * rect while direction is GROW_NONE and otherwise returns the stored mCropRect. A caller picks a
 * corner with getHit from a touch point, then drags it with setRectFrameScale, which moves one
 * edge, adjusts the opposite one to keep the rect square and redraws.
 */
package com.alibaba.taurus.media.image.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import taurus.DensityUtil;

public class CropRectView extends View {

    /**
     * Corner being dragged, set by getHit and read by getCropRect and setRectFrameScale; while it
     * is GROW_NONE the crop rect is recentered on every draw.
     */
    public int direction = GROW_NONE;
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_TOP_EDGE = 2;
    public static final int GROW_LEFT_BOTTOM_EDGE = 3;
    public static final int GROW_RIGHT_TOP_EDGE = 4;
    public static final int GROW_RIGHT_BOTTOM_EDGE = 5;
    /**
     * State values passed to setRectFrameScale; only ACTION_MOVE triggers its minimum-size check.
     */
    public static final int ACTION_MOVE = 6;
    public static final int ACTION_UP = 7;

    int lastDirection = GROW_NONE;

    private Context mContext;

    private OnDrawCompleteListener mOnDrawListener;

    private boolean mShadowEnabled;
    private int mShadowColor;

    private boolean mCircleCrop;
    private int mCropWidth, mCropHeight,mCropBorderWidth;
    private float mHorizontalPadding;

    private Xfermode mXfermode;
    private RectF mFrameRect;
    /**
     * Stored crop rect; once a corner is active getCropRect returns this same object, so drawing
     * and dragging work on one shared rect.
     */
    private Rect mCropRect = new Rect();

    /**
     * After onDraw this refers to the same object as mCropRect, so the edge clamps applied in
     * onDraw also change the stored rect.
     */
    private Rect mClipRect = new Rect();

    private Paint mMaskPaint, mBorderPaint, mGridPaint, mCornerPaint;

    /**
     * Serves both as the corner stroke width and, halved, as the overhang that makes the two arms
     * of each corner meet.
     */
    private int mCornerStrokeWidth = 8;

    public CropRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setShadowColor(int color, boolean shadowEnabled) {
        this.mShadowColor = color;
        this.mShadowEnabled = shadowEnabled;
        invalidate();
    }

    /**
     * These setters do not invalidate, so a new size or shape shows only on the next draw.
     */
    public void setCropWidth(int width) {
        this.mCropWidth = width;
    }

    public void setCropHeight(int height) {
        this.mCropHeight = height;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.mCircleCrop = circleCrop;
    }

    public void setOnDrawInterface(OnDrawCompleteListener listener) {
        this.mOnDrawListener = listener;
    }

    public CropRectView(Context context) {
        this(context, null);
        initialize(context);
    }

    public CropRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initialize(context);
    }

    private void initialize(Context context) {
        this.mContext = context;

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xffffffff);
        // mCropBorderWidth is still 0 at this point; setCropBorderWidth applies the real width
        // later.
        mBorderPaint.setStrokeWidth(mCropBorderWidth);
        mBorderPaint.setAntiAlias(true);

        mGridPaint = new Paint();
        setupPaint(mGridPaint, 3);

        mCornerPaint = new Paint();
        setupPaint(mCornerPaint, mCornerStrokeWidth);

        // DST_OUT with the opaque default paint color erases the shadow wherever the mask shape is
        // drawn.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        mFrameRect = new RectF();
    }

    private void setupPaint(Paint mPaint, int strokeWidth) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An offscreen layer makes DST_OUT clear only the shadow drawn into it, not the content
        // beneath the view; restore then composites the layer.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawColor(mShadowColor);//遮罩层颜色
        mMaskPaint.setXfermode(mXfermode);

        // Circle mode forces both sides to the smaller one, e.g. 600 by 400 becomes 400 by 400.
        if (mCircleCrop) {
            mCropWidth = mCropWidth > mCropHeight ? mCropHeight
                    : mCropWidth;
            mCropHeight = mCropHeight > mCropWidth ? mCropWidth
                    : mCropHeight;

        }

        if (getWidth() > mCropWidth) {//截取宽度
            // Integer division happens before the float store, e.g. view 1080 and crop 601 give
            // 239; if the crop is at least as wide as the view, the padding keeps its previous
            // value.
            mHorizontalPadding = (getWidth() - mCropWidth) / 2;
        } else {
            mCropWidth = getWidth();
        }

        if (getHeight() < mCropHeight) {//截取高度
            mCropHeight = getHeight();
        }

        mFrameRect.left = mHorizontalPadding;
        // mFrameRect is read only for the circle's vertical center.
        mFrameRect.top = getHeight() / 2 - mCropHeight / 2;
        mFrameRect.right = getWidth() - mHorizontalPadding;
        mFrameRect.bottom = getHeight() / 2 + mCropHeight / 2;

        if (mCircleCrop) {
            // Half the smaller side, since clamping after squaring can make the two sides differ
            // again.
            int radius = (mCropWidth > mCropHeight) ? mCropHeight / 2
                    : mCropWidth / 2;
            // The horizontal center comes from the screen width and the vertical center from the
            // frame.
            canvas.drawCircle(DensityUtil.getScreenWidth() / 2,
                    mFrameRect.top + mCropHeight / 2, radius, mMaskPaint);
            canvas.drawCircle(DensityUtil.getScreenWidth() / 2,
                    mFrameRect.top + mCropHeight / 2, radius, mBorderPaint);
        } else {
            // The clamps keep the rect between mEdgeInset and the screen width minus mEdgeInset.
            mClipRect = getCropRect();//根据条件设置截取范围
            if (mClipRect.left < mEdgeInset/*左边界*/) {
                mClipRect.left = (int) mEdgeInset;
            }
            if (mClipRect.right > DensityUtil.getScreenWidth() - mEdgeInset/*右边界*/) {
                mClipRect.right = (int) (DensityUtil.getScreenWidth() - mEdgeInset);
            }

            canvas.drawRect(mClipRect, mMaskPaint);//画截取范围
            canvas.drawRect(mClipRect, mBorderPaint);//边线

            drawCornerMarks(canvas);//线头标

            // The shadow flag also decides whether the grid is drawn.
            if (mShadowEnabled) {
                drawGrid(canvas, mClipRect);//绘制九宫栅格
            }
        }

        canvas.restore();

        // The listener fires once and is then cleared, so it must be set again for another
        // notification.
        if (null != mOnDrawListener) {
            mOnDrawListener.onDrawComplete();
            mOnDrawListener = null;
        }
    }

    public interface OnDrawCompleteListener {
        public void onDrawComplete();
    }

    private void drawGrid(Canvas canvas, Rect frame) {
        // Integer division before widening: a 301-pixel frame gives 100, so the last cell is one
        // pixel wider.
        float w = (frame.right - frame.left) / 3;
        float h = (frame.bottom - frame.top) / 3;

        canvas.drawLine(frame.left + w, frame.top, frame.left + w, frame.bottom, mGridPaint);
        canvas.drawLine(frame.left + w * 2, frame.top, frame.left + w * 2, frame.bottom, mGridPaint);
        canvas.drawLine(frame.left, frame.top + h, frame.right, frame.top + h, mGridPaint);
        canvas.drawLine(frame.left, frame.top + h * 2, frame.right, frame.top + h * 2, mGridPaint);
    }

    private void drawCornerMarks(Canvas canvas) {
        // Each corner gets a 40-pixel L shape; the vertical arms start half a stroke beyond the
        // edge so they cover the thickness of the horizontal arm.
        canvas.drawLine(mClipRect.left, mClipRect.top - mCornerStrokeWidth / 2, mClipRect.left, mClipRect.top + 40, mCornerPaint);
        canvas.drawLine(mClipRect.left, mClipRect.top, mClipRect.left + 40, mClipRect.top, mCornerPaint);

        canvas.drawLine(mClipRect.right, mClipRect.top - mCornerStrokeWidth / 2, mClipRect.right, mClipRect.top + 40, mCornerPaint);
        canvas.drawLine(mClipRect.right, mClipRect.top, mClipRect.right - 40, mClipRect.top, mCornerPaint);

        canvas.drawLine(mClipRect.left, mClipRect.bottom + mCornerStrokeWidth / 2, mClipRect.left, mClipRect.bottom - 40, mCornerPaint);
        canvas.drawLine(mClipRect.left, mClipRect.bottom, mClipRect.left + 40, mClipRect.bottom, mCornerPaint);

        canvas.drawLine(mClipRect.right, mClipRect.bottom + mCornerStrokeWidth / 2, mClipRect.right, mClipRect.bottom - 40, mCornerPaint);
        canvas.drawLine(mClipRect.right, mClipRect.bottom, mClipRect.right - 40, mClipRect.bottom, mCornerPaint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Value computed in the last onDraw; it is 0 before the first draw.
     */
    public float getHorizontalPadding() {
        return mHorizontalPadding;
    }
    /**
     * Inset used by the horizontal clamp in onDraw; at 0 the bounds are the screen edges.
     */
    private float mEdgeInset = 0;

    /**
     * 获取截取范围
     */
    public Rect getCropRect() {
        // Centered on the view with integer halves, so odd sizes lose a pixel, e.g. view 1080 and
        // crop 601 give 240 to 840.
        Rect r = new Rect();
        if (direction == GROW_NONE) {
            r.left = getWidth() / 2 - mCropWidth / 2;
            r.right = getWidth() / 2 + mCropWidth / 2;
            r.top = getHeight() / 2 - mCropHeight / 2;
            r.bottom = getHeight() / 2 + mCropHeight / 2;
        } else {
            // Returns the shared object, so edits made by setRectFrameScale persist across draws.
            return mCropRect;
        }

        mCropRect = r;

        return r;
    }

    public void setRectFrameScale(float toXY, int state) {
        // During a move, a rect under 100 pixels in either dimension is frozen; other states skip
        // this check.
        if (state == ACTION_MOVE) {
            if (mCropRect.height() < 100 || mCropRect.width() < 100)
                return;
        }
        // A top-left drag keeps the bottom fixed and makes the height equal the width, e.g. rect
        // 100,200,500,600 with toXY 150 gives left 150 and top 250.
        if (direction == GROW_LEFT_TOP_EDGE) {
            mCropRect.left = (int) toXY;
            mCropRect.top = mCropRect.bottom - mCropRect.width();
        }
        if (direction == GROW_RIGHT_TOP_EDGE) {
            mCropRect.right = (int) toXY;
            mCropRect.top = mCropRect.bottom - mCropRect.width();
        }

        if (direction == GROW_LEFT_BOTTOM_EDGE) {
            // Runs whenever toXY differs from left. Bottom becomes the width plus the centered top
            // derived from the configured crop height, not the current top: view height 1000, crop
            // height 400, right 500 and toXY 150 give bottom 650.
            if(toXY > mCropRect.left || toXY < mCropRect.left){
                mCropRect.left = (int) toXY;
                mCropRect.bottom = (int) (mCropRect.right - toXY) + (getHeight() / 2 - mCropHeight / 2);
            }
        }
        // A bottom-right drag keeps the top fixed and makes the height equal the new width.
        if (direction == GROW_RIGHT_BOTTOM_EDGE) {
            mCropRect.right = (int) toXY;//宽

            mCropRect.bottom = mCropRect.top + mCropRect.width();
        }
        lastDirection = direction;
        invalidate();
    }

    public void setCropBorderWidth(int width) {
        this.mCropBorderWidth = width;
        mBorderPaint.setStrokeWidth(mCropBorderWidth);
        invalidate();
    }

    /**
     * Selects the corner within 100 pixels of the touch on both axes; the checks run in order, so
     * when several corners match on a small rect the last one wins, and with no match direction
     * keeps its old value.
     */
    public void getHit(float toX, float toY) {
        Rect mCropRect = this.mCropRect;
        int Linear = 100;
        if (Math.abs(mCropRect.left - toX) < Linear && Math.abs(mCropRect.top - toY) < Linear) {
            direction = GROW_LEFT_TOP_EDGE;
        }
        if (Math.abs(mCropRect.left - toX) < Linear && Math.abs(mCropRect.bottom - toY) < Linear) {
            direction = GROW_LEFT_BOTTOM_EDGE;
        }
        if (Math.abs(mCropRect.right - toX) < Linear && Math.abs(mCropRect.top - toY) < Linear) {
            direction = GROW_RIGHT_TOP_EDGE;
        }

        if (Math.abs(mCropRect.right - toX) < Linear && Math.abs(mCropRect.bottom - toY) < Linear) {
            direction = GROW_RIGHT_BOTTOM_EDGE;
        }
    }
}
