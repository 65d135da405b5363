// Stand-in for the Taobao TLog logging SDK: each level goes to android.util.Log under the module
// name, with the tag in front of the message. Once TLogInitializer has set a directory, lines at
// or above its level are also appended to a file per day, "<prefix>_<yyyyMMdd>.log".
package com.taobao.tao.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLog {

    private static String logDir;
    private static String namePrefix;
    private static LogLevel minLevel = LogLevel.V;

    /** Set by TLogInitializer.init; files older than maxLogDays are deleted. */
    static synchronized void configure(String dir, String prefix, LogLevel level, int maxLogDays) {
        logDir = dir;
        namePrefix = prefix == null ? "tlog" : prefix;
        minLevel = level == null ? LogLevel.V : level;
        File[] files = listLogFiles();
        if (files != null && maxLogDays > 0) {
            long oldest = System.currentTimeMillis() - maxLogDays * 24L * 60 * 60 * 1000;
            for (File file : files) {
                if (file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
    }

    /** The log files written so far (named with the prefix), or null before set-up. */
    public static synchronized File[] listLogFiles() {
        if (logDir == null) {
            return null;
        }
        final String start = namePrefix + "_";
        return new File(logDir).listFiles(file -> file.isFile() && file.getName().startsWith(start));
    }

    private static synchronized void write(LogLevel level, String module, String tag, String msg) {
        if (logDir == null || level.ordinal() < minLevel.ordinal()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".log"), true)) {
            writer.write(time + " " + level + " " + module + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("TLog", "write failed: " + e.getMessage());
        }
    }

    private TLog() {
    }

    public static void logv(String module, String tag, String msg) {
        Log.v(module, tag + ": " + msg);
        write(LogLevel.V, module, tag, msg);
    }

    public static void logd(String module, String tag, String msg) {
        Log.d(module, tag + ": " + msg);
        write(LogLevel.D, module, tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        Log.i(module, tag + ": " + msg);
        write(LogLevel.I, module, tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        Log.w(module, tag + ": " + msg);
        write(LogLevel.W, module, tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        Log.e(module, tag + ": " + msg);
        write(LogLevel.E, module, tag, msg);
    }

    public static void loge(String module, String tag, String msg, Throwable throwable) {
        StringWriter trace = new StringWriter();
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        loge(module, tag, msg + (throwable != null ? "\n" + trace : ""));
    }
}
