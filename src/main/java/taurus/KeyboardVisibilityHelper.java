/*
 * Detects soft-keyboard visibility for an Activity. After a delay, a global-layout listener is
 * registered on a view. On each layout pass, it compares how far the visible window frame falls
 * short of the root view height with the gap between the real screen height and the usable display
 * height. It then calls the listener's shown or hidden callback.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class KeyboardVisibilityHelper {
    private final Activity activity;
    /**
     * Each addListener call replaces this listener. It is set before the delayed registration, so
     * it is in place by the first layout callback.
     */
    private KeyboardVisibilityHelper.KeyboardListener listener;

    public KeyboardVisibilityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取真实屏幕高度与可用显示高度之差
     */
    public int getKeyboardHeight() {
        // Gives the part of the real screen height left out of the usable display. For example, a
        // real height of 2400 and a usable height of 2280 give 120. If getScreenSize failed, the
        // real height is 0 and the result is negative.
        int[] screenSize = this.getScreenSize();
        int realHeight = screenSize[1];
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int showingHeight = metrics.heightPixels;
        return realHeight - showingHeight;
    }

    /**
     * 获取屏幕 宽度和高度，包含虚拟按键
     * @return int[length =2] 0:width 1:height
     */
    public int[] getScreenSize() {
        int[] size = new int[2];
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        // getRealMetrics is called by reflection. On failure the exception is printed and both
        // entries stay 0.
        try {
            Class<?> cls = Class.forName("android.view.Display");
            Method method = cls.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            method.invoke(display, new Object[]{metrics});
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 添加键盘状态变化监听，延迟 500ms 注册布局监听
     * @param view 用于注册布局监听的 view
     */
    public void addListener(final View view, KeyboardVisibilityHelper.KeyboardListener listener) {
        this.listener = listener;
        // Registration waits 500 ms, so layout passes before then produce no callback. Each call
        // adds another layout listener without removing earlier ones.
        view.postDelayed(new Runnable() {
            public void run() {
                KeyboardVisibilityHelper.this.registerLayoutListener(view);
            }
        }, 500L);

    }

    private void registerLayoutListener(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                KeyboardVisibilityHelper.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // For example, a root height of 2400 and a visible bottom of 1500 give 900, which
                // is more than a 120 gap, so the keyboard is reported shown. Every layout pass
                // fires exactly one callback, even when nothing changed.
                int heightDiff = KeyboardVisibilityHelper.this.activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                int keyboardHeight = KeyboardVisibilityHelper.this.getKeyboardHeight();
                if (heightDiff > keyboardHeight) {
                    KeyboardVisibilityHelper.this.listener.onKeyboardShown();
                } else {
                    KeyboardVisibilityHelper.this.listener.onKeyboardHidden();
                }

            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
