/*
 * Static helpers for thread-affinity assertions, activity liveness, a device-brand check,
 * conversion between a map and JSON text, stack-trace text, date formatting, and debug logging to
 * a file. Two pieces of static state are shared. The first is a file logger, created lazily by
 * printDebugLogToFile; flushDebugLogToFile does nothing until that has happened. The second is a
 * cached target SDK version, which getTargetSdkVersion resolves and which isTarget30FeatureEnable
 * reads.
 */
package com.alibaba.doraemon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具类
 *
 */
public class CommonUtils {
    private static final String HUAWEI_BRAND = "huawei";
    /**
     * Created once, on the first printDebugLogToFile call. It is volatile so that the
     * double-checked locking there publishes a fully set-up logger.
     */
    private static volatile FileLogger sfileLogger;
    /**
     * -1 means not yet resolved. getTargetSdkVersion tries again on every call until it stores a
     * real value.
     */
    private static volatile int sTargetSdkVersion = -1;

    /**
     * Compares the current thread's id with the main looper's thread id and throws on any other
     * thread.
     */
    public static void throwExceptionNotMainThread() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new RuntimeException("Please call this method in Main Thread");
        }
    }

    /**
     * In release mode the check is skipped entirely, so calls from the wrong thread pass silently.
     */
    public static void throwExceptionNotMainThreadNoneRelease() {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throwExceptionNotMainThread();
        }
    }

    public static void throwExceptionIfInMainThread() {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new RuntimeException("Please don't call this method in Main Thread");
        }
    }

    public static void throwExceptionIfInMainThreadNoneRelease() {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throwExceptionIfInMainThread();
        }
    }

    /**
     * Returns false for a null or non-Activity context, because isNeedFilter starts as true.
     * Before API 17 only isFinishing is checked, since isDestroyed is not available there.
     */
    public static boolean isActivityActive(Context context) {
        boolean isNeedFilter = true;
        if (null != context && context instanceof Activity) {
            Activity acticity = (Activity) context;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isNeedFilter = acticity.isFinishing();
            } else {
                isNeedFilter = acticity.isDestroyed() || acticity.isFinishing();
            }
        }
        return !isNeedFilter;
    }

    /**
     * The brand is trimmed and lowercased before the comparison, so case and surrounding spaces do
     * not matter. A null Build.BRAND gives false.
     */
    public static boolean isHuaweiBrand() {
        boolean isHuaweiBrand = false;
        if (Build.BRAND != null) {
            isHuaweiBrand = HUAWEI_BRAND.equals(Build.BRAND.trim().toLowerCase());
        }
        return isHuaweiBrand;
    }

    /**
     * map转json字符串
     */
    public static String map2JSONString(Map<String, String> map) {
        String jsonStr = null;
        try {
            Set<Map.Entry<String, String>> entrys = map.entrySet();
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : entrys) {
                if (entry != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * json转map,values都是string
     */
    public static Map<String, String> json2Map(String jsonStr) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> keyIter = jsonObject.keys();
                String key;
                String value;
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = jsonObject.optString(key, null); //反正值String类型不可能越界
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The message and then each frame, every one followed by two spaces. An exception with an
     * empty stack yields "" even if it has a message.
     */
    public static String getStackMsg(Exception e) {
        DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
        StackTraceElement[] stackArray = e.getStackTrace();
        if (stackArray != null && stackArray.length > 0) {
            ddsb.append(e.getMessage()).append("  ");
            for (StackTraceElement element : stackArray) {
                ddsb.append(element.toString()).append("  ");
            }
        }
        return ddsb.toString();
    }

    /**
     * 获取指定线程的堆栈
     */
    public static String getStackMsg(Thread threadInfo) {
        String ret = "";
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] stackArray = map.get(threadInfo);
        if (stackArray != null && stackArray.length > 0) {
            DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
            for (StackTraceElement element : stackArray) {
                ddsb.append(element.toString()).append("\n");
            }
            ret = ddsb.toString();
        }
        return ret;
    }

    /**
     * 获取Throwable的错误堆栈
     */
    public static String getStackMsg(Throwable e) {
        StackTraceElement[] stackArray = null;
        DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();

        stackArray = e.getStackTrace();
        if (stackArray != null && stackArray.length > 0) {
            ddsb.append("getStackMsg=>  " + e.getMessage()).append("  ");
            for (StackTraceElement element : stackArray) {
                ddsb.append(element.toString()).append("  ");
            }

        }
        return ddsb.toString();
    }

    /**
     * 获取所有线程的堆栈
     */
    public static String getAllStackMsg() {

        DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator;
        if (map != null && map.size() > 0) {
            iterator = map.entrySet().iterator();
            Map.Entry<Thread, StackTraceElement[]> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                StackTraceElement[] value = entry.getValue();
                if (value != null && value.length > 0) {
                    for (StackTraceElement element : value) {
                        ddsb.append(element.toString()).append("\n");
                    }
                }
                ddsb.append("\n\n\n");
            }
        }
        return ddsb.toString();
    }

    /**
     * Printing to stderr happens only outside release mode, but the stack text always goes to
     * DoraemonLog.outLogError.
     */
    public static void printStackTrace(String tag, Throwable e) {
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            e.printStackTrace();
        }
        DoraemonLog.outLogError(tag, getStackMsg(e));
    }

    /**
     * 根据毫秒数 算出对应的具体年月日小时分钟秒毫秒 字符串返回
     */
    public static String getDateWithMillis(long ms) {
        Calendar calendar = CalendarProxy.getCalendar();
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.getDefault());
        }
        calendar.setTimeInMillis(ms);
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        sb.append(" ");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        int second = calendar.get(Calendar.SECOND);
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        sb.append(".");
        sb.append(calendar.get(Calendar.MILLISECOND));
        return sb.toString();
    }

    /**
     * Double-checked creation: only the first caller builds the logger, on its own single-thread
     * executor whose thread is named "common-util-printlog". closeSeriallySupport is applied
     * before the logger is published. A FLClosedException is printed and the message is dropped.
     */
    public static void printDebugLogToFile(String msg) {
        if (sfileLogger == null) {
            synchronized (CommonUtils.class) {
                if (sfileLogger == null) {
                    ExecutorService exeService = Executors.newSingleThreadExecutor(new ThreadFactory() {

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "common-util-printlog");
                        }
                    });
                    FileLogger logger = new FileLogger(exeService, "doraemon", "thread", Doraemon.getContext());
                    logger.closeSeriallySupport();
                    sfileLogger = logger;
                }
            }
        }
        try {
            sfileLogger.log(msg);
        } catch (FileLogger.FLClosedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if printDebugLogToFile has never been called.
     */
    public static void flushDebugLogToFile() {
        if (sfileLogger != null) {
            sfileLogger.syncforceFlush();
        }
    }

    /**
     * Appends each argument in order with no separator; a null or empty argument list gives "".
     */
    public static String getAppendString(Object... args) {
        final DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                ddStringBuilder.append(arg);
            }
        }
        return ddStringBuilder.toString();
    }

    /**
     * Takes the target SDK from PackageInfo first, then from getApplicationInfo if that gave
     * nothing. Falls back to Doraemon.getContext() when no context is passed. With no context, or
     * if every lookup fails, it returns -1 without caching, so a later call tries again.
     */
    public static int getTargetSdkVersion(Context preferedContext) {
        if (sTargetSdkVersion != -1) {
            return sTargetSdkVersion;
        }
        Context context = preferedContext;
        if (context == null) {
            context = Doraemon.getContext();
        }
        if (context == null) {
            return sTargetSdkVersion;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    sTargetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                }
            }
            // Still -1 here means the PackageManager path gave no value, so the context's own
            // ApplicationInfo is tried.
            if (sTargetSdkVersion == -1) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    sTargetSdkVersion = applicationInfo.targetSdkVersion;
                }
            }
        } catch (Throwable e) {
            // 获取失败时保持 -1
        }
        return sTargetSdkVersion;
    }

    /**
     * Build.VERSION_CODES.R is API 30. An unresolved version (-1) therefore gives false.
     */
    public static boolean isTarget30FeatureEnable(Context preferedContext) {
        int targetSdkVersion = CommonUtils.getTargetSdkVersion(preferedContext);
        return (targetSdkVersion >= Build.VERSION_CODES.R);
    }
}
