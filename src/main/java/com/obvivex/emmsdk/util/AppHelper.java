/*
 * Static helpers for an Android app: reading this package's version name and code, making an MD5
 * hex digest, joining and splitting comma-separated lists, and formatting string resources with
 * the app's display name. md5 builds its output through toHex. getAppString keeps the looked-up
 * display name in a static field so later calls skip the lookup. Most helpers report failure by
 * returning null or an empty string instead of throwing.
 */
package com.obvivex.emmsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkConfig;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppHelper {
    private static final String logTag = "dgeu";
    /**
     * Set on the first getAppString call and reused by every later call; nothing here resets it.
     */
    private static String appName;

    public static String getVersionCode(Context context, Class<?> cls) {
        // Only the package name is read from this component, and it comes from the context, so cls
        // does not change the result.
        ComponentName componentName = new ComponentName(context, cls);

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            return Integer.toString(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null, which describe prints as the text null.
            return null;
        }
    }

    /**
     * This app as "package versionName(versionCode)", for diagnostic reports.
     */
    public static String describe(Context context) {
        // A failed lookup shows up as text, e.g. "com.example null(null)".
        return context.getPackageName() + " " + getVersionName(context) + "("
                + getVersionCode(context, context.getClass()) + ")";
    }

    public static String getVersionName(Context context) {
        ComponentName componentName = new ComponentName(context, context.getClass());

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String md5(String value) {
        try {
            // A null input yields null rather than a digest.
            if (value == null) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                // getBytes uses the platform default charset, so non-ASCII input hashes according
                // to that charset.
                digest.update(value.getBytes());
                byte[] hash = digest.digest();
                return toHex(hash);
            }
        } catch (Throwable t) {
            // Any failure, such as a missing MD5 provider, is rethrown unchanged even though this
            // method declares no checked exception.
            throw sneakyThrow(t);
        }
    }

    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for(int i = 0; i < bytes.length; ++i) {
            // High nibble first, then low nibble; masking before the shift stops negative bytes
            // from sign-extending. E.g. byte 0xA7: (0xA7 & 240) >>> 4 = 10 gives 'a', and 0xA7 &
            // 15 = 7 gives '7'. An MD5 digest thus becomes 32 lowercase characters.
            builder.append(HEX_CHARS[(bytes[i] & 240) >>> 4]);
            builder.append(HEX_CHARS[bytes[i] & 15]);
        }

        return builder.toString();
    }

    public static String listToString(List<String> list) {
        try {
            StringBuilder builder = new StringBuilder();
            // A null or empty list gives an empty string.
            if (list != null && list.size() > 0) {
                Iterator iterator = list.iterator();

                while(iterator.hasNext()) {
                    String item = (String)iterator.next();
                    builder.append(item);
                    // Every item, the last one included, is followed by a comma, so [a, b] becomes
                    // "a,b,".
                    builder.append(",");
                }
            }

            return builder.toString();
        } catch (Exception e) {
            NsLog.d(logTag, "StringToList exception:" + Log.getStackTraceString(e));
            return null;
        }
    }

    public static List<String> stringToList(String value) {
        try {
            ArrayList list = new ArrayList();
            // Null or empty input falls through to return null, not an empty list.
            if (!TextUtils.isEmpty(value)) {
                // split drops trailing empty strings, so "a,b," from listToString comes back as
                // [a, b].
                String[] parts = value.split(",");
                Collections.addAll(list, parts);
                return list;
            }
        } catch (Exception e) {
            NsLog.d(logTag, "StringToList exception:" + Log.getStackTraceString(e));
        }

        return null;
    }

    public static String getAppString(int resId) {
        try {
            int mode = SdkConfig.DEFAULT_MODE;
            Resources resources = EmmSdk.appContext.getResources();
            if (appName == null) {
                Context context = EmmSdk.appContext;
                appName = AppUtil.getAppNameByPackageName(context, context.getPackageName());
            }

            // The cached name is passed as the format argument, so the resource can hold a
            // placeholder such as %1$s for it. Any exception, including an unset appContext,
            // yields an empty string.
            return resources.getString(resId, new Object[]{appName});
        } catch (Exception e) {
            NsLog.e(logTag, "getString=" + e);
            return "";
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
