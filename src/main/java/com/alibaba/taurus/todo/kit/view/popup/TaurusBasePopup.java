/*
 * Wraps a PopupWindow with a transparent background and chainable setters typed by the subclass
 * parameter T. Subclasses show it through showAt, which does nothing unless the anchor is attached
 * to a window, listens for the anchor detaching, holds the anchor only weakly and can dim what
 * lies behind the popup. Dismissal by dismiss, by an outside touch or by the anchor leaving its
 * window runs through the PopupWindow's dismiss listener, which clears the anchor, calls
 * onDismiss2 and then any listener the caller set. onLayoutParamsUpdate and onDismiss2 are hooks
 * for subclasses.
 */
package com.alibaba.taurus.todo.kit.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public abstract class TaurusBasePopup<T extends TaurusBasePopup> {

    /**
     * -1 means no dimming; any other value is applied by showAt as the window dim amount, from 0
     * for none to 1 for fully dark.
     */
    private float dimAmount = -1;
    protected Context context;
    protected final PopupWindow popupWindow;
    protected WindowManager windowManager;
    // 对齐方式
    private int gravity = Gravity.NO_GRAVITY;
    protected WeakReference<View> anchorView;
    private boolean outsideTouchable = true;
    private boolean focusable = true;
    private PopupWindow.OnDismissListener dismissListener;

    public TaurusBasePopup(Context context) {
        this.context = context;
        this.windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.popupWindow = new PopupWindow(context);
        initPopup();
    }

    private void initPopup() {
        // 透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 弹窗消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeAttachListener();
                anchorView = null;
                onDismiss2();
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Applies the default true, which installs touchListener; field initializers run before
        // the constructor body, so touchListener is already non-null here.
        setOutsideTouchable(outsideTouchable);
    }

    public T setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        // Unchecked cast that holds when T is the subclass itself, which lets calls chain without
        // casts.
        return (T) this;
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        popupWindow.setOutsideTouchable(outsideTouchable);
        // With outside touch on, an ACTION_OUTSIDE event dismisses the popup through
        // touchListener; turning it off removes the interceptor.
        if (outsideTouchable) {
            // 设置view之外区域的触摸监听
            popupWindow.setTouchInterceptor(touchListener);
        } else {
            popupWindow.setTouchInterceptor(null);
        }

        return (T) this;
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return (T) this;
    }

    private void removeAttachListener() {
        if (null != anchorView) {
            View anchor = anchorView.get();
            if (null != anchor) {
                anchor.removeOnAttachStateChangeListener(attachStateListener);
            }
        }
    }

    // 获取弹窗的根 View
    public View getDecorView() {
        View popupView = null;
        try {
            // The root is taken to be the content view's parent or grandparent when a background
            // is set, and the content view itself or its parent when none is set, the deeper
            // choice on API 23 (M) and later; any exception leaves the result null.
            if (popupWindow.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupView = (View) popupWindow.getContentView().getParent();
                } else {
                    popupView = popupWindow.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupView = (View) popupWindow.getContentView().getParent().getParent();
                } else {
                    popupView = (View) popupWindow.getContentView().getParent();
                }
            }
        } catch (Exception e) {}

        return popupView;
    }

    /**
     * Show the popup window.
     *
     * @param anchorView Where to anchor the popup.
     */
    protected void showAt(View anchorView, int x, int y) {

        // The popup is shown in the anchor's window, so an anchor that is not attached ends the
        // call without showing anything.
        if (!ViewCompat.isAttachedToWindow(anchorView)) {
            return;
        }

        // Drops the listener from any earlier anchor, so that after showing on another anchor the
        // old one can no longer dismiss this popup.
        removeAttachListener();

        anchorView.addOnAttachStateChangeListener(attachStateListener);
        this.anchorView = new WeakReference<>(anchorView);

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

        // Dimming comes after showing because the popup's root view and its window layout params
        // exist only once it is shown.
        if (dimAmount != -1) {
            applyDim(dimAmount);
        }

    }

    private void applyDim(float dimAmount) {
        View popupView = getDecorView();
        if (null != popupView) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupView.getLayoutParams();
            // FLAG_DIM_BEHIND together with dimAmount darkens the windows below the popup, e.g.
            // 0.5 darkens them halfway.
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = dimAmount;
            // Subclasses may change further params here before updateViewLayout pushes them to the
            // window manager.
            onLayoutParamsUpdate(p);
            windowManager.updateViewLayout(popupView, p);
        }
    }

    protected void onLayoutParamsUpdate(WindowManager.LayoutParams p) {
    }

    /**
     * Dismiss the popup window.
     */
    public final void dismiss() {
        // Clearing the anchor before dismissing means the dismiss listener's own cleanup finds
        // nothing left to remove.
        removeAttachListener();
        anchorView = null;
        popupWindow.dismiss();
    }

    protected void onDismiss2() {
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // An outside touch is consumed after dismissing the popup, and every other event
            // passes on unhandled.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();

                return true;
            }
            return false;
        }
    };

    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // When the anchor leaves its window, the popup is dismissed along with it.
            dismiss();
        }
    };

}
