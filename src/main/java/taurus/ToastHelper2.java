/*
 * Shows short toasts from any thread. In the main process with the toast feature switch on, the
 * message goes straight to ToastUtils; otherwise it is shown on the main thread through
 * MainHandler2, and a repeat of the last message within about two seconds is dropped.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.doraemon.androidutils.ProcessUtils;
import com.alibaba.doraemon.androidutils.ToastUtils;

public class ToastHelper2 {
    /**
     * Read and written only on the main thread, by showDeduplicated and the reset Runnable it
     * posts.
     */
    private static String lastMessage;

    public static void showToast(final Context context, final String message) {
        boolean isMainProcess = ProcessUtils.isMainProcess(context);
        if (isMainProcess && FeatureSwitch3.isFeatureOpen("f_hook_toast_enabled")) {
            ToastUtils.show(context, message);
        } else {
            if (context == null || TextUtils.isEmpty(message)) {
                return;
            }
            if (CompatUtils.isMainThread()) {
                showDeduplicated(context, message);
            } else {
                MainHandler2.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showDeduplicated(context, message);
                    }
                });
            }
        }
    }

    private static void showDeduplicated(Context context, String message) {
        // 防止重复弹框，每隔2秒释放一次
        if (TextUtils.equals(message, lastMessage)) {
            return;
        } else {
            lastMessage = message;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        try {
            toast.show();
        } catch (Throwable t) {
        }
        // Clearing after 2000 ms allows the same text again: "A" is shown at 0 s, dropped at 1 s,
        // and shown again at 2.5 s.
        MainHandler2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                lastMessage = "";
            }
        }, 2000);
    }
}
