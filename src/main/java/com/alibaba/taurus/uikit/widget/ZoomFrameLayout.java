/*
 * Lets the user drag and pinch this FrameLayout by handling its own touch events while scaling is
 * enabled. One-finger moves shift the pivot, clamped to the view's bounds; two-finger moves change
 * the scale by the change in distance between the fingers. A release within the touch slop of the
 * press reports a click. The pointer count, kept across events, decides whether a move is a drag
 * or a pinch.
 */
package com.alibaba.taurus.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import taurus.LoadingResources;

public class ZoomFrameLayout extends FrameLayout implements View.OnTouchListener {


    /**
     * Off by default; while false, onTouch returns false, so touches follow normal dispatch.
     */
    private boolean scaleEnabled = false;
    private int pointerCount = 0; // 当前触点个数
    /**
     * The upper scale limit, read from XML; a computed scale at or above it is not applied.
     */
    public float SCALE_MAX = 2F; // 最大放大倍数
    private float minScale = 1.0f;
    private double pinchStartDistance = 0; // 捏合的初始距离
    private double currentDistance = 0; // 捏合的当前距离
    private double lastX = 0; //最后触屏X
    private double lastY = 0;
    private double touchDownX = 0; //按下的X
    private double touchDownY = 0;
    private double lastRawX = 0; //最后触屏RawX
    private double lastRawY = 0;
    ClickEventListener onClickEvent;

    public ZoomFrameLayout(Context context) {
        this(context, null);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LoadingResources.styleable.ZoomFrameLayout, defStyleAttr, 0);
        scaleEnabled = typedArray.getBoolean(LoadingResources.styleable.ZoomFrameLayout_scaleEnabled, false);
        SCALE_MAX = typedArray.getFloat(LoadingResources.styleable.ZoomFrameLayout_maxScale, 2f);
        minScale = typedArray.getFloat(LoadingResources.styleable.ZoomFrameLayout_minScale, 1f);
        typedArray.recycle();
        // The layout listens to its own touches. setInitScale runs before layout, when width and
        // height are still 0, so the pivot starts at 0,0.
        setOnTouchListener(this);
        setInitScale();
    }

    public void setIsCanTouch(boolean isCanTouch) {
        scaleEnabled = isCanTouch;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!scaleEnabled) return false;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the count to one and stores the press point as both the tap
                // origin and the drag reference.
                pointerCount = 1;
                touchDownX = event.getX();
                touchDownY = event.getY();
                lastX = touchDownX;
                lastY = touchDownY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is reported only if the release lies within the system touch slop of the
                // press on both axes.
                if (Math.abs(event.getX() - touchDownX) < touchSlop && Math.abs(event.getY() - touchDownY) < touchSlop && onClickEvent != null) {
                    onClickEvent.onClick(this);
                }
                pointerCount = 0;
                touchDownX = 0;
                touchDownY = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 两个触点移动开始
                pinchStartDistance = getPointerDistance(event);
                pointerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pivot moves opposite to the finger: dx is last minus current, so dragging
                // right by 10px lowers the pivot x by 10px.
                if (pointerCount == 1) {
                    // 移动
                    float dx = (float) (lastX - event.getX());
                    float dy = (float) (lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    clampPivot(dx, dy);
                } else if (pointerCount == 2) {
                    // 两个触点移动
                    currentDistance = getPointerDistance(event);
                    // The distance is taken from the previous move event, not from the gesture
                    // start, because the stored value is replaced on every move.
                    double deltaDistance = currentDistance - pinchStartDistance;
                    pinchStartDistance = currentDistance;
                    // Scale grows by the distance change divided by width. Example: width 1000,
                    // distance up by 200 since the previous move, scale 1.0 gives 1.2.
                    float scale = (float) (getScaleX() + deltaDistance / getWidth());
                    // Scales strictly between the limits are applied, and anything below the
                    // minimum snaps to the minimum; otherwise the current scale stays.
                    if (scale > minScale && scale < SCALE_MAX) {
                        setScale(scale);
                    } else if (scale < minScale) {
                        setScale(minScale);
                    }
                }
                break;
            default:
                break;
        }
        // Returns true for every event while enabled, so this layout consumes the whole gesture.
        return true;
    }

    public void setOnClickEvent(ClickEventListener onClickEvent) {
        this.onClickEvent = onClickEvent;
    }

    /**
     * 设置pivot, 防越界.
     *
     * @param dx deltaX
     * @param dy delta Y
     */
    private void clampPivot(float dx, float dy) {
        // Each axis is clamped to the range from 0 to the width or height. Example: width 500,
        // pivot x 490 and dx 20 give 510, which is stored as 500.
        float pivotX = getPivotX();
        float pivotY = getPivotY();
        pivotX += dx;
        pivotY += dy;
        //case:左上
        if (pivotX < 0 && pivotY < 0) {
            setPivot(0, 0);
            return;
        }
        //case:右上
        if (pivotX > 0 && pivotY < 0) {
            setPivot(pivotX > getWidth() ? getWidth() : pivotX, 0);
            return;
        }
        //case:左下
        if (pivotX < 0 && pivotY > 0) {
            setPivot(0, pivotY > getHeight() ? getHeight() : pivotY);
            return;
        }

        setPivot(pivotX > getWidth() ? getWidth() : pivotX, pivotY > getHeight() ? getHeight() : pivotY);

    }

    /**
     * 获取两个触点的距离
     */
    private double getPointerDistance(MotionEvent event) {
        // Only measured when exactly two pointers are down; any other count gives 0.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    public void setPivot(float pivotX, float pivotY) {
        setPivotX(pivotX);
        setPivotY(pivotY);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Resets both scale axes to 1 and puts the pivot at the centre of the current size.
     */
    public void setInitScale() {
        setScaleX(1f);
        setScaleY(1f);
        setPivot(getWidth() / 2, getHeight() / 2);
    }

    public interface ClickEventListener {
        void onClick(View view);
    }

}
