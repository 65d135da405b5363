/*
 * Shows toasts from any thread. showToastAt runs the display step at once on the main thread and
 * otherwise posts it through ThreadPool's main handler. The display step tracks the last shown
 * text in a static field and builds the toast on the application context. On older releases it
 * routes the toast's internal handler through SafeHandler before showing it.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;

import java.lang.reflect.Field;

class Toaster {

    /**
     * Reset to "" by a delayed task after each show. Each timer clears whatever text is current,
     * e.g. with A at 0 ms and B at 1500 ms, A's timer clears B at 2000 ms.
     */
    private static String lastToastText;

    public Toaster() {}

    public static void showToast(Context context,String text){
        if(context==null||TextUtils.isEmpty(text))return;
        // Centered with no offset and the long duration.
        showToastAt(context,
                text,
                Gravity.CENTER,
                0,
                0,
                Toast.LENGTH_LONG);
    }


    public static void showToastAt(final Context context, final String text, final int gravity, final int xOffset, final int yOffset,
                                   final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Comparing with the main looper's thread decides whether to show now or post.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToastNow(context, text, gravity, xOffset, yOffset, duration);
        } else {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, text, gravity, xOffset, yOffset, duration);
                }
            });
        }
    }

    // 相同文本2秒内不重复提示，应用处于状态2时不提示
    private static void showToastNow(Context context,final String text,final int gravity,final int xOffset,final int yOffset,final int duration){
        if(TextUtils.equals(text,lastToastText)){
            return;
        }
        if (AppStateTracker.getInstance().getAppState() == 2){
            return;
        }
        lastToastText = text;
        makeAndShowToast(context.getApplicationContext(),text,gravity,xOffset,yOffset,duration);
        ThreadPool.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lastToastText = "";
            }
        },2000);
    }

    //show toast
    private static void makeAndShowToast(Context applicationContext, String text, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = Toast.makeText(applicationContext, text, duration);
        // -1 keeps the toast's default position; showToast passes Gravity.CENTER.
        if(-1!=gravity){
            toast.setGravity(gravity, xOffset, yOffset);
        }
        hookToastHandler(toast);
        try {
            toast.show();
        }catch (Throwable e){
            TaurusLogger.errorWithThrowable("Utils","ToastUtil","showNormalToast",e);
        }
    }

    // Android 8.0以下替换Toast内部的Handler，捕获其分发消息时抛出的异常
    private  static void hookToastHandler(Toast toast) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                // Reflection reaches the hidden mTN field and its mHandler. If either is missing,
                // the exception is logged and the toast is still shown with its own handler.
                Field fieldMTN = Toast.class.getDeclaredField("mTN");
                fieldMTN.setAccessible(true);
                Object mTN = fieldMTN.get(toast);

                Field tnFiledHandler = fieldMTN.getType().getDeclaredField("mHandler");
                tnFiledHandler.setAccessible(true);
                Handler handler = (Handler) tnFiledHandler.get(mTN);
                tnFiledHandler.set(mTN, new SafeHandler(handler));
            } catch (Exception ignore) {
                TaurusLogger.errorWithThrowable("Utils","ToastUtil","replaceWithTryCatchHandler",ignore);
            }
        }
    }

    static class SafeHandler extends Handler {
        private android.os.Handler mHandler;

        SafeHandler(android.os.Handler handler) {
            mHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Forwards to the wrapped handler's dispatchMessage, so its callbacks and
            // handleMessage run as before, but any Exception is logged instead of thrown.
            try {
                mHandler.dispatchMessage(msg);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Utils","ToastUtil","dispatchMessage",e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Guards against a null wrapped handler, which hookToastHandler passes through when
            // the reflected field holds null.
            if (mHandler != null) {
                mHandler.handleMessage(msg);
            }
        }
    }
}
