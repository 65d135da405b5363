/*
 * Draggable floating window for location sharing. In the mini style the view is added to the
 * WindowManager near the top-right corner, moved by touch and snapped to the nearest side edge on
 * release. In the full style, show and hide start and finish ShareLocationActivity instead.
 * Positions are clamped to the screen minus a margin and remembered per style in a static cache,
 * so a later window of the same style reopens where the last one stopped. Drag, snap, click and
 * back-key events go to one FloatEventListener, and the shown flag stops repeated show or hide
 * calls from adding or removing the view twice.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.DimenSizes;
import taurus.FloatingManager;
import taurus.Logger3;
import taurus.ResourceIds;
import taurus.StringUtils3;
import taurus.ValuePair;

public class GisFloatView extends FrameLayout {

    public static final String TAG = "FloatView";

    private int touchSlop;

    /**
     * Raw screen coordinates of the previous move event; each move shifts the window by the
     * difference from these.
     */
    private float lastX, lastY;
    /**
     * Raw coordinates of the press, used only to decide whether the finger has passed the touch
     * slop.
     */
    private float downX, downY;
    private boolean dragging;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int screenShortSide, screenLongSide;// 屏幕短边/长边
    //
    private FloatEventListener dragListener;
    /**
     * Gap kept from every screen edge when clamping in moveTo; nonzero only for the mini style.
     */
    private int margin;
    private FloatWindowStyle style;
    /**
     * Static, so it is shared by all instances: it maps each style to the last clamped x/y from
     * moveTo, which applyStyle reads back.
     */
    private static final Map<FloatWindowStyle/* style */, ValuePair<Integer/* x */, Integer/* y */>> styleCache = new HashMap<>();
    private boolean shown = false;// 这个变量是标识，目前有没有挂载上view

    private final boolean useCustomWindow;

    public GisFloatView(Context context, FloatWindowStyle style) {
        super(context);
        this.useCustomWindow = false;
        // Sizes must be set first, because applyStyle, reached from initWindowParams, reads
        // screenShortSide and screenLongSide.
        this.initSizes(style);
        this.initWindowParams(style);
    }

    /**
     * 初始化长宽高
     */
    private void initSizes(FloatWindowStyle style) {
        final Context context = this.getContext();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.screenShortSide = Math.min(ActivityUtils.getScreenWidth(context), ActivityUtils.getScreenHeight(context));
        this.screenLongSide = Math.max(ActivityUtils.getScreenWidth(context), ActivityUtils.getScreenHeight(context));
        this.margin = 0;// 上下左右 贴边的边距
        if (style == FloatWindowStyle.MiniFloatWindow) {
            this.margin = DimenSizes.dimen10;
        } else {
            this.margin = 0;
        }
    }

    private void initWindowParams(FloatWindowStyle style) {
        this.windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = FloatWindowUtil.getFloatViewWindowType();
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps the window from taking input focus, and NOT_TOUCH_MODAL lets touches
        // outside its bounds reach the windows behind it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.applyStyle(style);// 不要提前
    }

    public void setDragListener(FloatEventListener listener) {
        this.dragListener = listener;
    }

    public synchronized void show() {
        if (this.useCustomWindow) {
            FloatingManager.getInstance().show(this, this.layoutParams);
            return;
        }
        if (this.shown) {
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the view's context need not be an Activity.
            if (this.style == FloatWindowStyle.FullFloatWindow) { // 全屏形式：使用 activity 来实现
                Intent intent = new Intent(this.getContext(), ShareLocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getContext().startActivity(intent);
                this.shown = true;
            } else { // 浮窗形式使用 window 实现
                this.layoutParams.windowAnimations = ResourceIds.StyleIds.ShareLocationAnim;
                this.windowManager.addView(this, this.layoutParams);
                this.shown = true;
            }
        } catch (Exception e) {
            // On failure shown stays false, so a later show call tries again.
            Logger3.error(TAG, StringUtils3.join(new String[]{"show TeleConfFloatView error: ", e.getMessage()}));
        }
    }

    public synchronized void hide() {
        if (this.useCustomWindow) {
            FloatingManager.getInstance().hide(this);
            return;
        }
        if (!this.shown) {
            return;
        }
        try {
            if (this.style == FloatWindowStyle.FullFloatWindow) {
                LifecycleMonitor lifecycleMonitor = (LifecycleMonitor)Doraemon
                        .getArtifact("LIFECYCLE");
                Activity topActivity = lifecycleMonitor.getForegroundTopActivity();
                // Only a foreground ShareLocationActivity is finished; shown is cleared either
                // way.
                if (topActivity instanceof ShareLocationActivity) {
                    topActivity.finish();
                }
                this.shown = false;
            } else { // 浮窗形式使用 window 实现
                // Cleared before removeView, so a removal that throws still leaves the view marked
                // as detached.
                this.shown = false;
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            Logger3.error(TAG, StringUtils3.join(new String[]{"hide TeleConfFloatView error: ", e.getMessage()}));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getRawX(), y = event.getRawY();
        // The full style is not draggable, so touches get the default FrameLayout handling.
        if (this.style == FloatWindowStyle.FullFloatWindow) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = x;
                lastY = downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // For example, with a touch slop of 8 px a 5 px move is ignored and an 8 px
                    // move starts the drag. lastX is not updated here, so the next move jumps by
                    // the whole distance from the press point.
                    if ((Math.abs(x - downX) >= touchSlop)
                            || (Math.abs(y - downY) >= touchSlop)) {
                        dragging = true;// start
                        if (this.dragListener != null) {
                            this.dragListener.onDragStart();
                        }
                    }
                    return true;
                }
                int dx = (int)(x - lastX), dy = (int)(y - lastY);
                // Under END gravity x is measured from the right edge, so a finger moving right
                // (positive dx) must lower x, while y grows downward as usual.
                moveTo(layoutParams.x - dx, layoutParams.y + dy);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (this.dragListener != null) {
                        this.dragListener.onDragEnd();
                    }
                    snapToEdge();
                } else {
                    // A release without a drag counts as a tap and is reported as both a click and
                    // onFloatClicked.
                    this.performClick();
                    if (this.dragListener != null) {
                        this.dragListener.onFloatClicked(this, event);
                    }
                }
                // Touch state is reset so the next gesture starts fresh.
                dragging = false;// finish
                downY = 0f;
                downX = 0f;
                lastY = 0f;
                lastX = 0f;
                break;
        }
        return true;
    }

    /**
     * 拖动时，浮窗紧靠边缘
     */
    private void snapToEdge() {
        final WindowManager.LayoutParams lps = (WindowManager.LayoutParams)this.getLayoutParams();
        final int startX = lps.x, startY = lps.y;
        boolean toRight;
        {
            // For example, with a 1080 px short side, a 200 px wide view and startX 300, centerX
            // is 400, below 540, so toRight is false. The animation then targets 0 and the
            // listener receives snapRight true.
            int centerX = startX + this.getWidth() / 2;
            toRight = centerX < this.screenShortSide / 2 ? false : true;
        }
        // x counts from the right edge under END gravity, so toRight means the left screen edge.
        final boolean finalRight = !toRight;
        ValueAnimator anim = ValueAnimator.ofInt(startX, toRight ? this.screenShortSide - this.getWidth() : 0);
        // Each animation frame goes through moveTo, so frames are clamped and cached just like a
        // drag.
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curX = (Integer)animation.getAnimatedValue();
                GisFloatView.this.moveTo(curX, startY);
            }

        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dragListener != null) {
                    dragListener.onSnapEnd(finalRight);
                }
            }
        });
        // Listener order for one drag: onDragStart, onDragEnd, onSnapStart, then onSnapEnd about
        // 500 ms later.
        if (this.dragListener != null) {
            this.dragListener.onSnapStart(finalRight);
        }
        anim.start();
    }

    private void moveTo(int x, int y) {
        // margin
        layoutParams.x = Math.min(screenShortSide - getWidth() - margin, Math.max(x, margin));
        layoutParams.y = Math.min(screenLongSide - getHeight() - margin, Math.max(y, margin));
        // save for next show
        ValuePair<Integer, Integer> vp = GisFloatView.styleCache.get(this.style);
        if (vp == null) {
            vp = new ValuePair<>(this.layoutParams.x, this.layoutParams.y);
            GisFloatView.styleCache.put(this.style, vp);
        } else {
            vp.setFirst(this.layoutParams.x);
            vp.setSecond(this.layoutParams.y);
        }
        try {
            windowManager.updateViewLayout(GisFloatView.this, layoutParams);
        } catch (Throwable t) {
            Logger3.error(TAG, StringUtils3.join(new String[]{"updateViewLayout error: ", t.getMessage()}));
        }
    }

    private void applyStyle(FloatWindowStyle style) {
        this.style = style;
        ValuePair<Integer, Integer> vp = GisFloatView.styleCache.get(this.style);
        if (style == FloatWindowStyle.MiniFloatWindow) {
            // top right
            layoutParams.gravity = Gravity.TOP | Gravity.END;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A cached coordinate of 0 counts as unset, so a cached pair like (0, 300) falls back
            // to the defaults of dimen10 and 44 dp.
            if (vp == null || vp.first == 0 || vp.second == 0) {
                // default
                layoutParams.x = DimenSizes.dimen10;
                layoutParams.y = ActivityUtils.dp2px(null, 44f);
            } else {
                // from last
                layoutParams.x = vp.first;
                layoutParams.y = vp.second;
            }
        } else {
            // full
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The full style covers the whole portrait screen, and y equal to the long side places
            // the window just below the visible area.
            layoutParams.width = screenShortSide;
            layoutParams.height = screenLongSide;
            layoutParams.x = 0;
            layoutParams.y = screenLongSide/* 把这个放在屏幕外 */;
        }
    }

    public void updateViewLayout(FloatWindowStyle style) {
        // A null style is ignored; otherwise the style's size and position are reapplied and
        // pushed to the window. If the view is not attached, updateViewLayout throws, and that is
        // only logged.
        if (style == null) {
            return;
        }
        applyStyle(style);
        try {
            this.windowManager.updateViewLayout(this, this.layoutParams);
        } catch (Throwable t) {
            Logger3.error(TAG, StringUtils3.join(new String[]{"updateViewLayout error: ", t.getMessage()}));
        }
    }

    /**
     * Callbacks are made on the thread that delivers touch, animation and key events to this view.
     */
    public interface FloatEventListener {

        public void onFloatClicked(View view, MotionEvent event);

        public void onSnapStart(boolean snapRight);

        public void onSnapEnd(boolean snapRight);

        public void onDragStart();

        public void onDragEnd();

        public void onBackPressed();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This fires for every back key event, so a single press notifies the listener on both key
        // down and key up. The event is still passed on to normal dispatch afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.dragListener != null) {
                this.dragListener.onBackPressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
