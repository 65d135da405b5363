/*
 * Collects static app utilities: reading the package's version name and code, converting dp to
 * pixels, showing toasts on the main thread with repeat suppression, and getting a grouped
 * thread-pool artifact. Each method that takes a context falls back to the application held by
 * AppContext2 when given null. If no context is available or the lookup fails, it returns a
 * default: "", -1, or the truncated dp value. The toast path shares one static field,
 * lastToastText, between showToast and showToastNow, so the same text is suppressed for two
 * seconds after it is shown.
 */
package taurus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.androidutils.ProcessUtils;
import com.alibaba.doraemon.androidutils.ToastUtils;

public class AppHelper {

    /**
     * 获取APP的版本名称
     *
     * @param context (当context == null时，使用全局的application作为context)
     * @return APP版本名称，获取失败返回""
     */
    public static String getVersionName(Context context) {
        // Stays empty unless the package lookup below succeeds, so a missing context or a thrown
        // lookup yields "".
        String name = "";
        if (context == null) {
            context = AppContext2.getInstance().getApplication();
        }

        if (context != null) {
            try {
                name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return name;
    }

    /**
     * 获取APP版本号
     *
     * @param context (当context == null时，使用全局的application作为context)
     * @return APP版本号，获取失败返回-1
     */
    public static int getVersionCode(Context context) {
        // Remains -1 when there is no context or the lookup throws, which tells callers the read
        // failed.
        int code = -1;
        if (context == null) {
            context = AppContext2.getInstance().getApplication();
        }
        if (context != null) {
            try {
                code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * 根据手机的分辨率将dp值转成px
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            context = AppContext2.getInstance().getApplication();
        }
        if (context != null && context.getResources() != null &&
                context.getResources().getDisplayMetrics() != null) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10dp at
            // density 2.75 gives 27.5 + 0.5 = 28 rather than 27.
            return (int) (dpValue * scale + 0.5f);
        } else {
            // Without display metrics the dp value is returned truncated, as if the density were
            // 1.
            return (int) dpValue;
        }
    }

    /**
     * Text of the toast most recently passed to showToastNow; compared in showToast to drop
     * repeats, and reset to "" two seconds after each show.
     */
    private static String lastToastText;

    public static void showToast(String text) {
        showToast(text, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个Toast
     *
     * @param text     提示内容
     * @param gravity  位置
     * @param xOffset  x偏移
     * @param yOffset  y偏移
     * @param duration 显示时长
     */
    public static void showToast(final String text, final int gravity, final int xOffset,
                                 final int yOffset, final int duration) {

        // In the main process with the config flag on, the toast goes to ToastUtils and returns
        // before the empty-text and repeat checks below, so none of that filtering applies on this
        // path.
        if (ProcessUtils.isMainProcess(AppContext2.getInstance().getApplication())
                && FeatureFlags.isConfigFlagEnabled()) {
            ToastUtils.show(AppContext2.getInstance().getApplication(), text,
                    gravity, xOffset, yOffset, duration);
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // A call whose text matches the last shown toast is dropped until the reset runs; two
        // quick calls with "Saved" show one toast.
        if (text.equals(lastToastText)) {
            return;
        }

        // Calls from other threads are posted to MainExecutor's handler, so showToastNow runs
        // there instead of on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(text, gravity, xOffset, yOffset, duration);
        } else {
            MainExecutor.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    showToastNow(text, gravity, xOffset, yOffset, duration);
                }
            });
        }
    }

    private static void showToastNow(final String text, final int gravity, final int xOffset,
                                     final int yOffset, final int duration) {
        Toast toast = Toast.makeText(AppContext2.getInstance().getApplication(), text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        // Set before show(), so even if show() throws, the same text is still blocked until the
        // reset below.
        lastToastText = text;
        try {
            toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // After 2000 ms the marker is cleared, letting the same text be shown again.
        MainExecutor.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                lastToastText = "";
            }
        }, 2000);
    }

    /**
     * 获取线程服务并加入指定分组
     */
    public static com.alibaba.doraemon.threadpool.Thread createGroupThread(String groupName) {
        // Fetches the "THREAD" artifact, adds it to the named group, limits that group to one
        // concurrent task so its work runs one at a time, and gives it IMMEDIATE priority.
        final com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(groupName);
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }
}
