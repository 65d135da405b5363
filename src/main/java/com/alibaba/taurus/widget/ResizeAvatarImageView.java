/*
 * Shows an image loaded from a URL that the user can pinch to zoom, first fitting it to the screen
 * width and centring it vertically. setImage registers a load listener and then requests the URL;
 * when a bitmap that is not recycled arrives, fitBitmapToScreen builds the starting matrix and
 * makes that scale the zoom floor. onTouchEvent runs a small state machine on touchMode, with
 * imageMatrix as the live transform and savedMatrix as a snapshot taken when a gesture starts.
 * Each move rebuilds the transform from that snapshot rather than stacking changes. A press that
 * lifts at exactly the spot where it went down is reported to ClickListener as a click or a long
 * click, depending on how long it was held.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import taurus.DensityUtil;
import taurus.TaurusLogger;
import taurus.TaurusLog4;

public class ResizeAvatarImageView extends com.taobao.uikit.extend.feature.view.TUrlImageView {
    /**
     * Live transform passed to setImageMatrix; getScale reads the zoom from it.
     */
    private Matrix imageMatrix = new Matrix();

    private Bitmap bitmap;

    /**
     * 1 is set on the first finger down and 2 once a second finger goes down far enough apart;
     * only 2 makes ACTION_MOVE scale the image.
     */
    private int touchMode = 0; // 初始状态

    // 用于记录拖拉图片移动的坐标位置
    private PointF startPoint = new PointF();

    // 用于记录缩放时两点的中心位置
    private PointF midPoint = new PointF();
    // 两个手指的开始距离
    private float oldDist = 1f;
    // 读取Matrix数值用的缓存
    private final float[] matrixValues = new float[9];
    /**
     * Replaced by the fit-to-width scale once a bitmap loads, so pinching cannot shrink the image
     * below the screen width.
     */
    private float minScale = 0.1F;
    /**
     * Snapshot taken at the first finger down and again at pinch start; each move resets
     * imageMatrix to it, so the zoom ratio is measured from the start of the gesture.
     */
    private Matrix savedMatrix = new Matrix();
    private float maxScale = 10.0F;
    /**
     * Down and up positions and times, used only to tell a click from a long click.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private long downTime;
    private long upTime;
    private ClickListener clickListener;

    private Context context;
    /**
     * Minimum finger spacing in pixels for starting or applying a pinch, which also keeps the
     * divisor oldDist away from zero.
     */
    private float minDistance = 10.0F;

    public ResizeAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ResizeAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ResizeAvatarImageView(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnClickEventListener(ClickListener listener) {
        clickListener = listener;
    }

    /**
     * Needs bitmap to be non-null. Example: a screen 1080 by 1920 and a bitmap 540 by 400 give a
     * scale of about 2; the mapped rect starts at 0,0, so dx is 0 and dy is 960 - 0 - 400 = 560,
     * and the 800-pixel-high image spans 560 to 1360.
     */
    private void fitBitmapToScreen() {
        // With MATRIX scale type, ImageView draws through imageMatrix instead of fitting the image
        // itself.
        setScaleType(ImageView.ScaleType.MATRIX);
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        //求出对应的缩放倍率
        float scaleWidth = screenWidth * 1.0f / bitmap.getWidth() + 0.0000001f;
        float scale = scaleWidth;
        minScale = scale;
        TaurusLogger.info("UserKit", "ResizeAvatarImageView", "bitmap.getWidth() : " + bitmap.getWidth());
        imageMatrix.setScale(scale, scale);
        setImageMatrix(imageMatrix);

        // Measured on the drawable currently shown, before setImageBitmap. With no drawable the
        // rect is empty at the origin, so dx and dy get no offset from it.
        RectF rect = getMappedRect(imageMatrix);

        TaurusLogger.info("UserKit", "ResizeAvatarImageView", "setScale: " + scale);
        //移动图片使得位于屏幕合适位置
        //居中显示
        float dx = -rect.left;
        float dy = (screenHeight / 2.0f) - rect.top - bitmap.getHeight() * scale / 2.0f;
        TaurusLogger.info("UserKit", "ResizeAvatarImageView", "bitmap.getWidth() : " + bitmap.getWidth());
        imageMatrix.postTranslate(dx, dy);
        TaurusLogger.info("UserKit", "ResizeAvatarImageView", "dx : " + dx + " dy : " + dy);
        TaurusLogger.info("UserKit", "ResizeAvatarImageView", "screenWidth : " + screenWidth + " screenHeight : " + screenHeight);
        TaurusLogger.info("UserKit", "ResizeAvatarImageView", "left : " + rect.left + "top : " + rect.top);
        setImageMatrix(imageMatrix);
        setImageBitmap(bitmap);
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix; returns an empty rect at 0,0 when
     * there is no drawable.
     */
    private RectF getMappedRect(Matrix matrix) {
        RectF rect = new RectF();

        Drawable drawable = this.getDrawable();
        if (null != drawable) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
        }

        return rect;
    }

    /**
     * The listener is set before the URL is requested. Its BitmapDrawable override keeps the
     * bitmap and fits it unless it is recycled; the String pair override does nothing.
     */
    public void setImage(String url) {
        this.setImageLoadListener(new com.taobao.uikit.extend.feature.view.TUrlImageView.b() {
            @Override
            public void a(BitmapDrawable drawable) {
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                    if (!bitmap.isRecycled()) {
                        fitBitmapToScreen();
                    }
                }
            }

            @Override
            public void a(String s, String s1) {

            }
        });
        setImageUrl(url);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas throws when asked to draw a recycled bitmap, so drawing is skipped in that case,
        // and any other exception from drawing is logged instead of being thrown.
        try {
            // 检测bitmap是否被释放
            Drawable drawable = this.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap.isRecycled()) {
                    TaurusLog4.logError("ResizeAvatarImageView", "preview avatar failed: try to use a recycled bitmap!");
                    return;
                }
            }
            super.onDraw(canvas);
        } catch (Exception e) {
            TaurusLog4.logThrowable("ResizeAvatarImageView", "preview avatar failed:", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
        // caused them.
        int n = event.getAction() & MotionEvent.ACTION_MASK;
        switch (n) {
            case MotionEvent.ACTION_DOWN: {

                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();

                savedMatrix.set(imageMatrix);

                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            }
            case MotionEvent.ACTION_UP: {
                upTime = System.currentTimeMillis();
                upX = event.getX();
                upY = event.getY();
                // Exact equality means any movement, even a fraction of a pixel, suppresses both
                // callbacks. A press held for less than the long-press timeout calls onClick6; a
                // longer one calls onLongClick.
                if (downX == upX && downY == upY) {
                    if (clickListener != null) {
                        if (upTime - downTime < ViewConfiguration.getLongPressTimeout()) {
                            clickListener.onClick6(this);
                        } else {
                            clickListener.onLongClick(this);
                        }
                    }
                }
                break;
            }

            // Ends the pinch; later moves do not scale until another second finger goes down.
            case MotionEvent.ACTION_POINTER_UP: {
                touchMode = 0;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDist = getFingerSpacing(event);
                if (oldDist > minDistance) {
                    savedMatrix.set(imageMatrix);
                    calcMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if (touchMode == 2) {

                    float newDist = getFingerSpacing(event);
                    if (newDist > minDistance) {
                        // Example: fingers 200 pixels apart at pinch start and 300 now give a
                        // ratio of 1.5, applied to the snapshot around the midpoint.
                        float scale = newDist / oldDist;
                        //缩小用最小值作限制
                        if (scale < 1) {

                            // Shrinks only while the current zoom is above minScale, then grows in
                            // 1% steps until it is back at the floor. Example: floor 2, snapshot
                            // 2.5, ratio 0.5 gives 1.25, and 48 steps bring it to about 2.01.
                            float scale1 = getScale();
                            if (scale1 > minScale) {
                                imageMatrix.set(savedMatrix);
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                while (getScale() < minScale) {
                                    imageMatrix.postScale(1.01f, 1.01f, midPoint.x, midPoint.y);
                                }
                            }
                        } else {
                            //放大用最大值作为限制
                            if (getScale() <= maxScale) {
                                // The limit is checked against the zoom before this step, so one
                                // step can end above maxScale; after that, only shrinking changes
                                // the zoom.
                                imageMatrix.set(savedMatrix);
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                    }
                }

                setImageMatrix(imageMatrix);
                break;
            }
            default:
                break;
        }

        // Returning true consumes the down event, so the view goes on receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Reads the x scale term, which is the zoom because every transform here scales x and y
     * equally, with no rotation.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[0];
    }

    /**
     * 计算两个手指之间的距离
     */
    private float getFingerSpacing(MotionEvent event) {
        // Uses pointers 0 and 1, so at least two fingers must be down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * 计算两个手指之间的中点
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }


    /**
     * The boolean returned by onLongClick is ignored by this view.
     */
    public interface ClickListener {
        void onClick6(View view);

        boolean onLongClick(View view);
    }
}
