package dingtalk.alipay.mobile.nebulax.resource.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.ariver.resource.api.models.AppInfoScene;

import taurus.AccountManager;
import taurus.ResourceUtils;

/**
 * Helpers of the mini-app resource module: the application context, the signed-in user and
 * whether the app is a debug build.
 */
public class NXResourceUtils {

    public static Context getContext() {
        return ResourceUtils.getContext();
    }

    /**
     * The signed-in user's id as text ("0" when nobody is signed in); resource rows are kept per
     * user under it.
     */
    public static String getUserId() {
        return String.valueOf(AccountManager.getUserId());
    }

    /**
     * True in a debuggable build, where the storages log each write.
     */
    public static boolean isDebugEnabled() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The scene named by text, in any case; an empty or unknown name means ONLINE.
     */
    public static AppInfoScene toScene(String scene) {
        if (scene != null) {
            for (AppInfoScene value : AppInfoScene.values()) {
                if (value.name().equalsIgnoreCase(scene)) {
                    return value;
                }
            }
        }
        return AppInfoScene.ONLINE;
    }

    /** Whether the device has a connected network now. */
    public static boolean isNetworkAvailable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
