/*
 * Adds the WebView provider's APK as a shared-library asset path to the application's
 * AssetManager, only on API 25 through 29 and when the web_view_not_found_compat config switch is
 * on. Any throw sets compatFailed, so later apply calls in the process skip the work, and the
 * error is recorded through TraceUtil.
 */
package taurus;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

import java.lang.reflect.Method;

public class WebViewCompat {

    private static boolean compatFailed = false;

    public static void apply() {
        try {
            if (shouldCompat()) {
                addWebViewAssets();
            }
        } catch (Throwable throwable) {
            compatFailed = true;
            TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{ "WebViewCompat.compat error=", throwable.getMessage() }));
        }
    }

    private static boolean shouldCompat() {
        // The range is inclusive: API 25 and 29 qualify, 24 and 30 do not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return false;
        }
        // Checked after the version range, so one failure disables the patch for the rest of the
        // process.
        if (compatFailed) {
            return false;
        }
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(
                com.alibaba.android.dingtalk.config.base.constant.Module.GENERAL.getValue(),
                "web_view_not_found_compat", false, true);
    }

    private static void addWebViewAssets() throws Throwable {
        Class<?> mWebViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
        Method getWebViewContextAndSetProvider = mWebViewFactoryClass.getDeclaredMethod("getWebViewContextAndSetProvider");
        getWebViewContextAndSetProvider.setAccessible(true);
        // Invoked statically; the Context it returns supplies the provider's ApplicationInfo,
        // whose sourceDir is its APK path.
        Context localContext = (Context)getWebViewContextAndSetProvider.invoke(null);
        String mSourceDir = localContext.getApplicationInfo().sourceDir;
        Context globalContext = AppContext2.getInstance().getApplication();
        AssetManager mAssets = globalContext.getAssets();
        // getMethod finds only public methods; the return value of addAssetPathAsSharedLibrary is
        // logged but never checked.
        Method addAssetPathAsSharedLibraryMethod = AssetManager.class.getMethod("addAssetPathAsSharedLibrary", String.class);
        Object result = addAssetPathAsSharedLibraryMethod.invoke(mAssets, mSourceDir);
        TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{ "WebViewCompat.compat sourceDir=", mSourceDir + ", result=" + result }));
    }
}
