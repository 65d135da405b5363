/*
 * Startup safe mode for the main process. checkSafeMode runs once per process: it wipes app data
 * when a marker file shows an earlier wipe did not finish, or when three or more launches in a row
 * crashed early. It then records the launch time, installs an uncaught-exception handler that
 * counts crashes within 30 seconds of launch, and schedules a reset of that count after 30
 * seconds. The count lives in the safe_mode_sp preferences, so it persists across process
 * restarts.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.androidutils.ProcessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SafeModeManager2 {

    /**
     * Guards checkSafeMode so its work happens at most once per process.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Returns true only when a data wipe was performed in this call.
     */
    public static boolean checkSafeMode(Context context) {

        // A null context, a non-main process and any repeated call all return false without
        // installing anything.
        if (context == null) {
            return false;
        }

        if (!ProcessUtils.isMainProcess(context)) {
            return false;
        }

        // 确保仅执行一次
        if (!initialized.compareAndSet(false, true)) {
            // compareAndSet lets exactly one caller pass even with concurrent calls.
            return false;
        }

        boolean invoke = false;
        // The marker exists only while cleanCaches runs, so its presence means an earlier wipe was
        // interrupted and it is run again.
        if (hasDeleteMarker(context)) {
            cleanCaches(context);
            invoke = true;
        } else {
            // For example, after three launches that each crashed within 30 seconds, the count is
            // 3 and the wipe runs.
            final int openhomeCrashCount = getCount(context, "launch_crash_count");
            // 检测连续启动崩溃次数
            // 当连续启动崩溃次数达到 3 次时，进行缓存清除
            if (openhomeCrashCount >= 3) {
                // The count is zeroed before the wipe, so the next launch starts counting again.
                setCount(context, "launch_crash_count", 0);
                cleanCaches(context);
                invoke = true;
            }
        }

        // Set before the handler is installed, so any crash it sees is measured from this launch.
        launchTime = getElapsedRealtime();
        // The handler and the delayed reset are installed both after a wipe and when none was
        // needed.
        installCrashHandler(context);
        scheduleReset(context);
        return invoke;
    }

    /**
     * Static so the crash handler and checkSafeMode share it; zero until checkSafeMode sets it.
     */
    private static long launchTime = 0;

    private static void installCrashHandler(final Context context) {

        // Kept so the handler can pass the crash on and normal crash handling still happens.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // crash
                final long nowTime = getElapsedRealtime();
                // Counts only crashes in the first 30 seconds; the >= 0 check ignores cases where
                // the clock reads earlier than the launch time, for example launch at 10000 and
                // crash at 25000 gives 15000, which is counted.
                if ((nowTime - launchTime) >= 0 && (nowTime - launchTime < 30000L)) {
                    int count = getCount(context, "launch_crash_count");
                    // increase
                    setCount(context, "launch_crash_count", count + 1);
                }

                if (previous != null) {
                    // Counting happens first because the previous handler usually ends the
                    // process.
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * 启动之后，一定时间内没有崩溃，则重置启动崩溃计数器。
     */
    private static void scheduleReset(final Context context) {
        // new Handler() binds to the calling thread's Looper, so checkSafeMode must be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Surviving 30 seconds resets the count, so only consecutive early crashes reach
                // the threshold.
                setCount(context, "launch_crash_count", 0);
            }
        }, 30000L);
    }

    /**
     * Missing files directory counts as no marker.
     */
    private static boolean hasDeleteMarker(Context context) {
        if (context == null) {
            return false;
        }

        if (context.getFilesDir() != null) {
            File marker = new File(context.getFilesDir(), "delete_doing");
            return marker.exists();
        }

        return false;
    }
    /**
     * 两个清除目录
     * /data/data/包名/ (内部缓存目录的上级目录)
     * ${externalDir}/Android/data/包名/ (外部缓存目录的上级目录)
     * 以上目录下的内容全部删除
     *
     * 清除的方法
     * 删除目录下文件夹的内容后再删除文件夹
     *
     * 如果文件夹或者文件无法删除，则判定任务失败，代码全程不抛错
     */
    private static void cleanCaches(Context context) {
        // The wipe is tolerant of failures: it logs and continues rather than throwing.
        if (context == null) {
            return;
        }

        if (context.getFilesDir() != null) {
            // The marker is created before deleting, so a process killed mid-wipe repeats the wipe
            // on the next launch.
            File marker = new File(context.getFilesDir(), "delete_doing");
            if (!marker.exists()) {
                try {
                    marker.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // Files or directories with these names are skipped during the internal wipe, which also
        // keeps the marker in place until the end.
        final List<String> ignoreNameList = new ArrayList<String>();
        ignoreNameList.add("delete_doing");
        ignoreNameList.add("safe_mode_ignore");
        // 删除
        if (context.getCacheDir() != null) {
            // The parent of the cache directory is the app's internal data directory, so
            // everything under it is wiped, not only the cache.
            File parentDir = context.getCacheDir().getParentFile();
            deleteRecursively(context, parentDir, ignoreNameList); // 删除内部存储的缓存目录
        }

        if (context.getExternalCacheDir() != null) {
            File parentDir = context.getExternalCacheDir().getParentFile();
            // The external app directory is wiped with no ignored names.
            deleteRecursively(context, parentDir, null); // 删除外部存储的缓存目录
        }

        if (context.getFilesDir() != null) {
            // Removed last, so the marker survives as long as the wipe is incomplete.
            File marker = new File(context.getFilesDir(), "delete_doing");
            if (marker.exists()) {
                try {
                    marker.delete();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when the file is gone or never existed, and false when it or anything beneath
     * it could not be deleted or was ignored, so ignored names also keep every parent directory
     * from being deleted.
     */
    private static boolean deleteRecursively(final Context context, File f, final List<String> ignoreNameList) {
        if (f == null || !f.exists()) {
            return true;
        }

        if (ignoreNameList != null && ignoreNameList.size() > 0) {
            String name = f.getName();
            for (String ignoreName : ignoreNameList) {
                if (TextUtils.equals(name, ignoreName)) {
                    Log.d("SafeModeManager", f.getAbsolutePath() + " delete ignore");
                    return false;
                }
            }
        }

        if (f.isFile()) {
            try {
                // Preferences are cleared through SharedPreferences first, so a loaded in-memory
                // copy is emptied too; "safe_mode_sp.xml" gives the name "safe_mode_sp".
                if (f.getName().endsWith(".xml") && "shared_prefs".equals(f.getParentFile().getName())) {
                    String name = f.getName();
                    clearPrefs(context, name.substring(0, name.length() - 4));
                }
                if (!f.delete()) {
                    Log.d("SafeModeManager", f.getAbsolutePath() + " delete fail");
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else if (f.isDirectory()) {
            boolean fail = false;
            File[] childs = null;
            try {
                childs = f.listFiles();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (childs != null && childs.length > 0) {
                for (File child : childs) {
                    // The recursive call runs for every child even after a failure, so the
                    // remaining children are still deleted.
                    if (deleteRecursively(context, child, ignoreNameList) && !fail) {
                        continue;
                    }
                    fail = true;
                }
            }
            // The directory itself is deleted only when every child was removed.
            if (!fail) {
                try {
                    if (!f.delete()) {
                        Log.d("SafeModeManager", f.getAbsolutePath() + " delete fail");
                        return false;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            } else {
                return false;
            }

        }
        // Paths that are neither a file nor a directory count as failures.
        return false;
    }

    /**
     * clear cache of sp file
     */
    private static void clearPrefs(Context context, String spName) {
        if (context == null) {
            return;
        }
        // The file name without ".xml" is the preferences name used by getSharedPreferences.
        SharedPreferences prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                // commit writes synchronously, so the cleared state is on disk before the file is
                // deleted.
                edit.clear().commit();
            }
        }
    }

    /**
     * Time since boot is not affected by wall-clock changes; the fallback to wall time applies
     * only if it throws.
     */
    private static final long getElapsedRealtime() {
        try {
            return SystemClock.elapsedRealtime();
        } catch (Throwable e) {
            // 取不到开机时长时退回系统时间
        }
        return System.currentTimeMillis();
    }

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }

        // Holds the launch crash count; the same file is also cleared by a wipe of the data
        // directory.
        return context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE);
    }

    private static void setCount(Context context, String key, int count) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        if (edit == null) {
            return;
        }
        edit.putInt(key, count);
        // Synchronous commit matters in the crash handler, where the process may end right after
        // this call.
        edit.commit();
    }

    private static int getCount(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return 0;
        }

        // A missing count reads as 0.
        return prefs.getInt(key, 0);
    }
}
