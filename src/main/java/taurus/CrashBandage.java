/*
 * Keeps the process alive after a crash. install wraps the default uncaught-exception handler and
 * replaces the callback of ActivityThread's main Handler, so listed lifecycle messages run inside
 * a try. When the CrashBandageCallback agrees to recover, the activity behind a failed message is
 * finished through an ActivityMessageFinisher chosen by SDK level, and the crashed looper thread
 * re-enters Looper.loop for good. Shared statics hold the callback, the finisher, the
 * handlingCrash flag and a per-thread flag for being inside that loop. Choreographer.doFrame
 * crashes go to the saved handler; repeats while recovering can write a marker file that stops
 * install for the current app install.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.laiwang.protocol.android.LWP;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 异常捕获处理类.
 *
 */
public final class CrashBandage {
    /**
     * 缓存原始的默认UncaughtExceptionHandler
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 异常回调，传递各类异常信息
     */
    private static CrashBandageCallback callback;
    /**
     * 保证只调用一次
     */
    private static boolean installed = false;
    /**
     * 是否在处理上一次的crash
     */
    private static volatile boolean handlingCrash = false;

    /**
     * 标记当前线程是否已进入崩溃后的消息循环
     */
    private static final ThreadLocal<Boolean> inCrashHandler = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            // Starts every thread at false, so get() is never null and the unboxing in
            // isHandlingCrash cannot throw.
            return defaultValue();
        }

        protected Boolean defaultValue() {
            return false;
        }
    };

    private CrashBandage() {

    }

    public static void install(CrashBandageCallback crashBandageCallback) {
        // Only the first call has any effect, even when it stops early for safe mode; the callback
        // is stored before that check, so it is kept in either case.
        if (installed) {
            return;
        }
        installed = true;
        callback = crashBandageCallback;
        // A marker for the current install, or a missing context, files dir or lastUpdateTime,
        // skips both hooks.
        if (isSafeModeDisabled()) {
            return;
        }
        // chooseFinisher also installs the main Handler hook; its failures are printed inside it,
        // and install goes on to replace the default handler.
        chooseFinisher();
        // Saved so passToDefault can forward crashes the callback declines; if it is null,
        // passToDefault does nothing.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    if (callback == null) {  // 保护代码，这里不应该为空
                        passToDefault(thread, ex);
                        return;
                    }
                    // Once any crash has been accepted, later ones skip dispatchCrash: they go to
                    // onError and then handleCrash, which returns at once if this thread is
                    // already looping.
                    if (handlingCrash) {  // 已在处理崩溃
                        callback.dispatchError(ex);
                        handleCrash(thread, ex);
                        return;
                    }
                    // Only a true answer recovers; false, or a throw inside the callback
                    // (dispatchCrash then returns false), hands the crash to the saved handler.
                    if (callback.dispatchCrash(thread, ex)) {
                        handlingCrash = true;
                        handleCrash(thread, ex);
                    } else {
                        passToDefault(thread, ex);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 兼容不同系统的Activity销毁方式
     */
    private static ActivityMessageFinisher finisher;

    /**
     * 根据系统版本选择AMS销毁Activity的执行类
     */
    private static void chooseFinisher() {
        try {
            // API 28 and above use the V28 finisher. Below 15 the finisher is null and
            // finishForWhat does nothing, but the mH hook is still installed. A failure here is
            // only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                finisher = new ActivityFinisherV28();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                finisher = new ActivityFinisherV26();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                finisher = new ActivityFinisherV24();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finisher = new ActivityFinisherV21();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                finisher = new ActivityFinisherLegacy();
            } else {
                finisher = null;
            }
            hookHandlerCallback();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 劫持主线程Handler的消息处理，捕获Activity生命周期消息中的异常
     *
     * @throws Exception 反射失败
     */
    private static void hookHandlerCallback() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
        // mH runs lifecycle messages on the main thread; Handler.dispatchMessage offers each
        // message to mCallback first and calls handleMessage itself only when that callback
        // returns false.
        Field mHField = activityThreadClass.getDeclaredField("mH");
        mHField.setAccessible(true);
        final Handler handler = (Handler)mHField.get(currentActivityThread);
        Field mCallbackField = Handler.class.getDeclaredField("mCallback");
        mCallbackField.setAccessible(true);
        // The previous callback, possibly null, is chained at the end so it still sees every
        // message.
        final Handler.Callback mCallbackOriginal = (Handler.Callback)mCallbackField.get(handler);
        mCallbackField.set(handler, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean swallow = false;
                // On API 28 and above, code 159 is run first inside a try and is consumed even
                // after a throw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && msg.what == 159) {  // 大版本兼容
                    try {
                        // Running the message here and returning true afterwards keeps
                        // dispatchMessage from running it a second time.
                        handler.handleMessage(msg);
                    } catch (Throwable throwable) {
                        handleMainThreadCrash(throwable, msg, 159);
                    }
                    swallow = true;
                }
                switch (msg.what) {  // 以下消息单独用try包住处理
                    case 100:
                    case 109:
                    case 107:
                    case 104:
                    case 101:
                    case 102:
                    {
                        // Each listed code runs once inside the try and is then consumed; the flag
                        // keeps a message already run above from running again.
                        if (!swallow) {
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable throwable) {
                                handleMainThreadCrash(throwable, msg, msg.what);
                            }
                            swallow = true;
                        }
                    }
                }
                // The non-short-circuit | calls the original callback even for consumed messages;
                // for unlisted codes the result is that callback's answer, or false, so Handler
                // runs the message as usual.
                return swallow | (mCallbackOriginal != null && mCallbackOriginal.handleMessage(msg));
            }
        });
    }

    /**
     * 主线程异常的统一处理，内部异常都会被吞掉
     *
     * @param throwable 异常
     * @param msg       消息
     * @param what      消息ID
     */
    private static void handleMainThreadCrash(Throwable throwable, Message msg, int what) {
        try {
            if (callback == null) {
                // With no callback the crash goes to the saved handler, reported against the main
                // thread.
                passToDefault(Looper.getMainLooper().getThread(), throwable);
                return;
            }
            // Either flag means a crash was already accepted: the message's activity is finished
            // and the error reported without asking the callback again.
            if (isHandlingCrash() || handlingCrash) {  // 已在处理崩溃
                finishForWhat(msg, what);
                callback.dispatchError(throwable);
                handleCrash(Thread.currentThread(), throwable);
                return;
            }
            if (callback.dispatchCrash(Looper.getMainLooper().getThread(), throwable)) {
                handlingCrash = true;
                // The activity is finished before handleCrash, because once handleCrash starts
                // looping it never returns.
                finishForWhat(msg, what);
                handleCrash(Thread.currentThread(), throwable);
            } else {
                passToDefault(Looper.getMainLooper().getThread(), throwable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 异常时销毁该消息对应的Activity.
     *
     * @param msg  消息
     * @param what 消息ID
     */
    private static void finishForWhat(final Message msg, int what) {
        if (finisher == null) {
            return;
        }
        // The toast is shown only when a finisher exists, and before the finish is tried.
        ActivityUtils.showToast(AppResources.string.dt_crash_bandage_finish_activity);
        // Codes 101 and 102 both go to finishPauseActivity; 100 and 159 both go to
        // finishLaunchActivity; 109 and unknown codes finish nothing.
        switch (what) {
            case 100:
                finisher.finishLaunchActivity(msg);
                break;
            case 101:
                finisher.finishPauseActivity(msg);
                break;
            case 102:
                finisher.finishPauseActivity(msg);
                break;
            case 104:
                finisher.finishStopActivity(msg);
                break;
            case 107:
                finisher.finishResumeActivity(msg);
                break;
            case 109:
                break;
            case 159:
                finisher.finishLaunchActivity(msg);
                break;
            default:
                break;
        }
    }

    /**
     * @param thread 抛异常的线程
     * @param ex     异常
     */
    private static void passToDefault(Thread thread, Throwable ex) {
        // With no saved handler a declined crash is neither recovered nor rethrown.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 判断当前线程是否在处理崩溃的消息循环中
     *
     * @return 同上
     */
    public static boolean isHandlingCrash() {
        return inCrashHandler.get();
    }

    /**
     * 开启新的消息循环
     *
     * @param thread    崩溃发生的线程
     * @param throwable 崩溃
     */
    private static void handleCrash(Thread thread, Throwable throwable) {
        if (isHandlingCrash()) {
            return;  // 已经在处理崩溃时，不用做什么
        }
        // Only a looper thread can be revived by Looper.loop, so the main thread and
        // HandlerThreads qualify; any other thread is left to end.
        if (thread != Looper.getMainLooper().getThread() && !(thread instanceof HandlerThread)) {
            return;  // 只修复主线程和HandlerThread
        }
        // isChoreographerCrash has already forwarded such a crash to the saved handler.
        if (isChoreographerCrash(thread, throwable)) {
            return;  // Choreographer造成的，交给默认处理器
        }

        // Set before looping, so a later crash on this thread sees isHandlingCrash true and does
        // not start a nested loop.
        inCrashHandler.set(true);

        if (callback != null) {
            callback.dispatchFinish();
        }
        //noinspection InfiniteLoopStatement
        while (true) {
            try {
                // Runs this thread's message queue in place of the crashed frame; when a message
                // throws, the catch reports it and the loop restarts, so this method never
                // returns.
                Looper.loop();
            } catch (Throwable e) {
                // The return value is ignored; the call is made for its side effects of forwarding
                // and counting a Choreographer crash.
                isChoreographerCrash(Thread.currentThread(), e);
                if (callback != null) {
                    callback.dispatchError(e);
                }
            }
        }
    }

    /**
     * 分析是否是Choreographer的崩溃
     *
     * @param thread    崩溃的线程
     * @param throwable 异常堆栈
     * @return 是否是Choreographer的崩溃
     */
    private static boolean isChoreographerCrash(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if (stackTraceElements == null) {
            return false;
        }
        // Scans from the outermost frame toward the throw point; one frame matching class, file
        // name and doFrame together is enough.
        for (int i = stackTraceElements.length - 1; i > -1; i--) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            if ("android.view.Choreographer".equals(stackTraceElement.getClassName()) &&
                    "Choreographer.java".equals(stackTraceElement.getFileName()) &&
                    "doFrame".equals(stackTraceElement.getMethodName())) {
                // Counted only while a crash is already being recovered.
                if (isHandlingCrash() || handlingCrash) {
                    countChoreographerCrash();
                }
                passToDefault(thread, throwable);
                return true;
            }
        }
        return false;
    }

    /**
     * Choreographer的崩溃进行计数
     */
    private static void countChoreographerCrash() {
        long count = getLongPref("choreographer_exception_count");
        long lastExceptionTime = getLongPref("choreographer_exception_time");
        final long curTime = LWP.currentServerTime();

        // The gap is compared with 86,400,000, 24 hours in milliseconds. Example: if the stored
        // time is over a day old (0 at first), the count restarts at 1; otherwise 1 becomes 2, and
        // a hit that finds 2 writes the marker instead.
        if (curTime - lastExceptionTime > 24 * 3600 * 1000) {
            putLongPref("choreographer_exception_count", 1L);
            putLongPref("choreographer_exception_time", curTime);
        } else {
            if (count < 2L) {
                putLongPref("choreographer_exception_count", count + 1L);
                putLongPref("choreographer_exception_time", curTime);
            } else {
                // 24小时内次数已达上限，写入当前版本的标记文件，关闭崩溃捕获
                Context ctx = AppContext2.getInstance().getApplication();
                if (ctx == null) {
                    return;
                }
                File appFilesDir = ctx.getFilesDir();
                if (appFilesDir == null) {
                    return;
                }
                Long lastUpdateTime = getLastUpdateTime();
                if (lastUpdateTime == null) {
                    return;
                }
                // Naming the file after lastUpdateTime ties the marker to this install;
                // isSafeModeDisabled clears markers of other installs.
                File safeModeDisableCrashBandageFile = new File(appFilesDir, "safe_mode_ignore" + File.separator + "disable_crash_bandage" + File.separator + lastUpdateTime);
                if (!safeModeDisableCrashBandageFile.exists()) {
                    try {
                        // If the directory or file cannot be created, the exception is printed and
                        // onSafeModeChanged is not called.
                        safeModeDisableCrashBandageFile.getParentFile().mkdirs();
                        safeModeDisableCrashBandageFile.createNewFile();
                        if (callback != null) {
                            callback.dispatchSafeMode(true);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 检查当前安装版本(lastUpdateTime)的标记文件；不存在时清除其他版本的标记文件.
     *
     * @return 当前版本是否已关闭崩溃捕获
     */
    private static boolean isSafeModeDisabled() {
        Context ctx = AppContext2.getInstance().getApplication();
        if (ctx == null) {
            return true; // 找不到安全模式的配置项，无法记录也无法删除，因此设为关闭捕获异常
        }
        File appFilesDir = ctx.getFilesDir();
        if (appFilesDir == null) {
            return true;
        }
        Long lastUpdateTime = getLastUpdateTime();
        if (lastUpdateTime == null) {
            return true;
        }
        final File parentDir = new File(appFilesDir, "safe_mode_ignore" + File.separator + "disable_crash_bandage");
        final File file = new File(appFilesDir, "safe_mode_ignore" + File.separator + "disable_crash_bandage" + File.separator + lastUpdateTime);
        boolean ret = file.exists();
        if (!ret) {
            // 正常状态，安全模式的配置项未跟当前版本标记，清除不是当前版本标记的安全模式配置项
            if (parentDir.isDirectory() && parentDir.listFiles() != null) {
                if (callback != null) {
                    callback.dispatchSafeMode(false);
                }
                final File[] files = parentDir.listFiles();
                for (File file1 : files) {
                    FileNameUtils.deleteFile(file1.getAbsolutePath());
                }
            }
        }
        return ret;
    }

    /**
     * 记录Choreographer异常次数和时间的SharedPreferences
     */
    private static final String SAFE_MODE_SP_NAME = "crash_bandage_sp";

    private static SharedPreferences getPrefs() {
        Context ctx = AppContext2.getInstance().getApplication();
        // A null result makes both pref helpers do nothing, and reads then give 0.
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences(SAFE_MODE_SP_NAME, Context.MODE_PRIVATE);
    }

    private static void putLongPref(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
        // commit writes to disk before returning, so the count survives if the process dies right
        // after.
        editor.commit();
    }

    private static long getLongPref(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return 0L;
        }
        return prefs.getLong(key, 0L);
    }

    /**
     * Returns null on any failure or missing context; callers stop rather than guess the install.
     */
    public static Long getLastUpdateTime() {
        try {
            Context ctx = AppContext2.getInstance().getApplication();
            if (ctx == null) {
                return null;
            }
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.lastUpdateTime;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
