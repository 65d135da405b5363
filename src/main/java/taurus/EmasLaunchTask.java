/*
 * Installs crash handling at main-process startup. It navigates to the emas service-provider
 * route, wraps the current default uncaught-exception handler in EmasCrashHandler, and then
 * initialises the crash bandage. EmasCrashHandler logs every uncaught stack trace and then either
 * swallows the crash or forwards it to the handler that was installed before it. For a few
 * broadcast-receiver errors it also logs per-class counts of registered receivers and service
 * connections, gathered by dumpReceiversAndServices.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.ArrayMap;
import android.util.Log;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.crashbandage.CrashBandageInitializer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class EmasLaunchTask extends AlphaTask {

    public EmasLaunchTask() {
        super("Emas", true, 0);
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Router.getInstance().build("/emas/serviceProvider").navigation();
        // The argument is built before the setter runs, so EmasCrashHandler captures the previous
        // default handler rather than itself.
        Thread.setDefaultUncaughtExceptionHandler(new EmasCrashHandler());
        CrashBandageInitializer.init();
    }

    static class EmasCrashHandler implements Thread.UncaughtExceptionHandler {

        /**
         * The handler that was the default when this one was constructed; when it is null, every
         * crash is only logged.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;

        private EmasCrashHandler() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            TaurusLogger.error("HOME", "Emas", Log.getStackTraceString(e));
            // A crash judged ignorable is not passed on, so it ends with the log entry above and
            // the throwing thread simply terminates.
            if (!shouldIgnoreCrash(t, e) && defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }

        /**
         * Returns true only in three cases: an IllegalArgumentException with the exact "width and
         * height must be > 0" message below API 23; a TimeoutException thrown on a thread named
         * FinalizerWatchdogDaemon; or a TimeoutException when the handling thread itself has that
         * name. Every other throwable returns false, some after logging a receiver and service
         * dump.
         */
        private boolean shouldIgnoreCrash(Thread t, Throwable e) {
            if (e instanceof IllegalArgumentException) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && TextUtils.equals(e.getMessage(), "width and height must be > 0")) {
                    // The top activity is looked up only to name it in the log; the crash is
                    // ignored even when no activity is tracked.
                    WeakReference<Activity> activityWeakReference = AppStateTracker.getInstance().getTopActivity();
                    if (activityWeakReference != null) {
                        Activity activity = activityWeakReference.get();
                        if (activity != null) {
                            TaurusLogger.error("HOME", "Emas", "vector drawable crash in activity:" + activity.getClass().getName());
                        }
                    }
                    return true;
                }
            } else if (t.getName().equals("FinalizerWatchdogDaemon")) {
                if (e instanceof TimeoutException) {
                    return true;
                }
            }
            if (e instanceof TimeoutException) {
                // if timeout happen in FinalizerWatchdogDaemon, fully ignore
                if ("FinalizerWatchdogDaemon".equals(Thread.currentThread().getName())) {
                    TaurusLogger.errorWithThrowable("HOME", "Emas", "handleUncaughtException:", e);
                    return true;
                } else {
                    return false;
                }
            }
            // For "can't deliver broadcast" the dump is logged, but the crash is still forwarded.
            if (e instanceof AndroidRuntimeException) {
                if ("can't deliver broadcast".equals(e.getMessage())) {
                    TaurusLogger.error("HOME", "Emas", "can't deliver broadcast:" + dumpReceiversAndServices(TaurusManager.getApplication()));
                }
                return false;
            }
            // The IllegalStateException and AssertionError checks only add a dump to the log when
            // their messages match; neither stops the crash from being forwarded.
            if (e instanceof IllegalStateException) {
                String msg = e.getMessage();
                if (msg != null && msg.startsWith("Too many receivers")) {
                    TaurusLogger.error("HOME", "Emas", "Register too many receivers:" + dumpReceiversAndServices(TaurusManager.getApplication()));
                }
            }

            if (e instanceof AssertionError) {
                String error = e.getMessage();
                if (null != error && error.startsWith("Register too many Broadcast Receivers")) {
                    TaurusLogger.error("HOME", "Emas",
                            "Register too many receivers:" + dumpReceiversAndServices(TaurusManager.getApplication()));
                }
            }
            return false;
        }

        /**
         * 输出已经注册的广播接收者和Service接收者类名
         */
        private static String dumpReceiversAndServices(Context context) {
            // Produces output only on API 26 and up. Below that, or when any lookup or cast fails
            // and lands in the catch, it returns an empty string.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringBuilder sb = new StringBuilder();
                    Application baseApplication = context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
                    Reflector loaderApkReflector = Reflector.with(baseApplication).field("mLoadedApk");
                    final ArrayMap<Context, ArrayMap<BroadcastReceiver, Object>> mReceivers = (ArrayMap<Context, ArrayMap<BroadcastReceiver, Object>>) loaderApkReflector.field("mReceivers").get();
                    // The outer map is copied under its own lock, so the loop below can index the
                    // copy without holding the lock for the whole walk.
                    ArrayMap<Context, ArrayMap<BroadcastReceiver, Object>> mReceiversCopy = new ArrayMap<>();
                    synchronized (mReceivers) {
                        mReceiversCopy.putAll(mReceivers);
                    }
                    Map<String, Integer> receiverPackageMap = new HashMap<>();
                    // Counts receivers by class name across all contexts. For example, two
                    // instances of one receiver class registered from two activities give that
                    // class a count of 2.
                    for (int j = 0; j < mReceiversCopy.size(); j++) {
                        ArrayMap<BroadcastReceiver, Object> arrayMap;
                        synchronized (mReceivers) {
                            // 防止遍历ArrayMap时被修改导致ConcurrentModificationException
                            arrayMap = new ArrayMap<>(mReceiversCopy.valueAt(j));
                        }
                        for (int i = 0; i < arrayMap.size(); i++) {
                            String className = arrayMap.keyAt(i).getClass().getName();
                            Integer startIndex = receiverPackageMap.get(className);
                            if (startIndex != null) {
                                receiverPackageMap.put(className, startIndex + 1);
                            } else {
                                receiverPackageMap.put(className, 1);
                            }
                        }
                    }
                    sb.append("receivers:").append(receiverPackageMap.toString()).append("\n");

                    // Service connections are counted the same way into a second map, appended on
                    // a line after the receivers.
                    final ArrayMap<Context, ArrayMap<ServiceConnection, Object>> serviceMap = (ArrayMap<Context, ArrayMap<ServiceConnection, Object>>) loaderApkReflector.field("mServices").get();
                    ArrayMap<Context, ArrayMap<ServiceConnection, Object>> serviceMapCopy = new ArrayMap<>();
                    synchronized (serviceMap) {
                        serviceMapCopy.putAll(serviceMap);
                    }
                    Map<String, Integer> services = new HashMap<>();
                    for (int j = 0; j < serviceMapCopy.size(); j++) {
                        ArrayMap<ServiceConnection, Object> arrayMap;
                        synchronized (serviceMap) {
                            arrayMap = new ArrayMap<>(serviceMapCopy.valueAt(j));
                        }
                        for (int i = 0; i < arrayMap.size(); i++) {
                            String className = arrayMap.keyAt(i).getClass().getName();
                            Integer startIndex = services.get(className);
                            if (startIndex != null) {
                                services.put(className, startIndex + 1);
                            } else {
                                services.put(className, 1);
                            }
                        }
                    }
                    sb.append("services:").append(services.toString()).append("\n");
                    return sb.toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
