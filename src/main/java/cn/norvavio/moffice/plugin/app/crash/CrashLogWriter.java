package cn.norvavio.moffice.plugin.app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the text of a crash log from the stack trace, where the crash came from and the saved
 * state, together with the app's version, the device and the time. Subclasses give the format.
 */
public abstract class CrashLogWriter {

    protected final Context context;

    public CrashLogWriter(Context context) {
        this.context = context;
    }

    /** The whole log for one crash. */
    public abstract String buildLog(String crashStack, String crashFrom, String saveInfo);

    /** The app's version name, or "" when the package is unknown. */
    protected String getVersionName() {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    protected String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    protected String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    protected String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    protected static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
