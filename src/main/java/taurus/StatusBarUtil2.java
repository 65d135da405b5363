/*
 * Switches status-bar icons between dark and light for an Activity. Devices for which
 * DeviceUtil.isXiaomi or isMeizu is true get a window flag set through reflection; others on API
 * 23 and later toggle SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view, and older ones are left
 * unchanged. Reflected classes, methods and fields are kept in static fields once resolved, so
 * later calls skip the lookup. Reflection failures are logged through TaurusLogger and never
 * thrown to the caller.
 */
package taurus;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.dinggov.util.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil2 {
    private static Class<?> miuiLayoutParamsClass;

    private static Method miuiFlagMethod;

    private static Field miuiFlagField;

    private static Field meizuDarkIconField;

    private static Field meizuFlagsField;

    /**
     * Package-private constructor; every member used from outside is static.
     */
    StatusBarUtil2() {}

    public static void setDarkStatusBar(Activity activity) {
        if (DeviceUtil.isXiaomi())
            setMiuiDarkIcon(activity, true);
        else if (DeviceUtil.isMeizu())
            setMeizuDarkIcon(activity, true);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            // OR keeps the other visibility flags while adding the light-status-bar flag.
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    public static void setLightStatusBar(Activity activity) {
        if (DeviceUtil.isXiaomi())
            setMiuiDarkIcon(activity, false);
        else if (DeviceUtil.isMeizu())
            setMeizuDarkIcon(activity, false);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Clears only the light-status-bar flag and keeps the rest.
            visibility &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    private static void setMiuiDarkIcon(Activity activity, boolean darkIcon) {
        try {
            // miuiFlagMethod is assigned after the class and field lookups succeed, so while it is
            // null the whole lookup is repeated on the next call.
            if (miuiFlagMethod == null) {
                Class<? extends Window> clazz = activity.getWindow().getClass();
                miuiLayoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                miuiFlagField = miuiLayoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                miuiFlagField.setAccessible(true);
                // For a static field the object argument of getInt is ignored, so passing the
                // class works.
                int darkMode = miuiFlagField.getInt(miuiLayoutParamsClass);
                miuiFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                miuiFlagMethod.setAccessible(true);
                miuiFlagMethod.invoke(activity.getWindow(), darkIcon ? darkMode : 0, darkMode);
            } else {
                int darkMode = miuiFlagField.getInt(miuiLayoutParamsClass);
                miuiFlagMethod.invoke(activity.getWindow(), darkIcon ? darkMode : 0, darkMode);
            }
        } catch (Exception e) {
            // Any reflection failure is logged and swallowed; the finally block still runs.
            TaurusLogger.errorWithThrowable("UISupport", "StatusBarUtil", "setMIUIStatusBarDarkIcon:", e);
        } finally {
            // Runs even when reflection fails, so on API 23 and later the standard flag is applied
            // too. It sets the whole visibility value instead of OR-ing, so other system UI flags
            // on the decor view are replaced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkIcon) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    );
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    static void setMeizuDarkIcon(Activity activity, boolean darkIcon) {
        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            if (meizuDarkIconField == null) {
                // If these fields are absent from LayoutParams the lookup throws, the error is
                // logged, and the window is left unchanged.
                meizuDarkIconField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuDarkIconField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
            }
            // A static constant, read with a null receiver.
            int value = meizuDarkIconField.getInt(null);
            int meizuFlag = meizuFlagsField.getInt(layoutParams);
            // Sets or clears only the dark-icon bit, keeping the other vendor flags.
            meizuFlag = darkIcon ? (meizuFlag | value) : (meizuFlag & (~value));
            meizuFlagsField.setInt(layoutParams, meizuFlag);
            // The window picks up the changed flag only once the modified params are written back.
            activity.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("UISupport", "StatusBarUtil", "setMeizuStatusBarDarkIcon:", e);
        }
    }
}
