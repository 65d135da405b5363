/*
 * Builds formatted log lines, prints them to logcat and appends them to one file per day, with an
 * optional filter that can drop a line before either output. setContext must run first because it
 * fixes mLogDir; without it, file writes and the expiry sweep are skipped while console output
 * still works. File appends go through one background thread, so they land in submission order.
 * checkAndDelExpiredLogFile removes day files older than LOG_EXPIRED_TIME by reading the date at
 * the start of each file name.
 */
package com.obvivex.dingguard;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志基类
 */
public class DGLogBase {
    public static final int VERBOSE = Log.VERBOSE;

    public static final int DEBUG = Log.DEBUG;

    public static final int INFO = Log.INFO;

    public static final int WARN = Log.WARN;

    public static final int ERROR = Log.ERROR;

    public static final int ASSERT = Log.ASSERT;
    private static String TAG = "DGLogBase";
    /**
     * One worker thread keeps file appends serialized, so two lines never interleave inside the
     * same file.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static Context mContext = null;
    /**
     * Ends in a slash because writeLogWithSeg appends the file name directly to it.
     */
    private static String mLogDir = null;

    /**
     * 日志过滤回调
     */
    public interface FilterCallback {
        /**
         * 日志是否输出
         */
        public boolean isLoggable(int priority, String mid, String log);
    }

    /**
     * When set, printlns asks it about every line; null means everything is logged.
     */
    private static FilterCallback mLogFilter;


    public static void setContext(Context ctx) {
        mContext = ctx;
        mLogDir = mContext.getFilesDir().toString() + "/DingGuard/UMLogs/";
    }

    /**
     * 日志保留时间
     */
    private static final long LOG_EXPIRED_TIME = 7 * 24 * 3600 * 1000;

    /**
     * 检查并释放过期的日志文件
     *
     * @param logCachePath 日志缓存路径
     */
    public static void checkAndDelExpiredLogFile(String logCachePath) {
        // Before setContext there is no default directory, so nothing is swept even when
        // logCachePath is given.
        if(TextUtils.isEmpty(mLogDir)) {
            return;
        }
        logD(TAG, "检查并删除过期日志");

        // 获取文件夹
        File[] logDirs = new File[1];
        logDirs[0] = new File(TextUtils.isEmpty(logCachePath) ? mLogDir : logCachePath);

        // 获取当前时间用于过期计算
        final long now = System.currentTimeMillis();
        // parse reads only the leading yyyy-MM-dd part of a name like yyyy-MM-dd.log and ignores
        // the trailing extension; a name without a leading date throws ParseException and the file
        // is kept.
        final DateFormat APP_LOG_DATE_FMT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (File logDir : logDirs) {
            if (logDir.isDirectory()) {
                // 筛出过期文件
                File[] expiredFiles = logDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String fileName = file.getName();
                        if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".log")) {
                            try {
                                Date fileDate = APP_LOG_DATE_FMT.parse(fileName);
                                // Age is counted from local midnight at the start of the named
                                // day, so a file is deleted once more than seven days (604,800,000
                                // ms) have passed since then.
                                if ((now - fileDate.getTime()) > LOG_EXPIRED_TIME) {
                                    // 过期
                                    logD(TAG, fileName + "过期，进行删除");
                                    return true;
                                }
                            } catch (ParseException e) {
                                logE(TAG, "exception:" + e);
                            }
                        }

                        return false;
                    }
                });

                // listFiles returns null on an I/O error, and the sweep then stops.
                if (expiredFiles == null) {
                    return;
                }
                logD(TAG, "过期日志数量：" + expiredFiles.length);

                for (File file : expiredFiles) {
                    boolean res = file.delete();
                    logD(TAG, file.getName() + " delete result:" + res);
                }
            }
        }
    }

    private static String exception2Str(Throwable throwable) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(bs);
        throwable.printStackTrace(ps);
        ps.close();
        return bs.toString();
    }

    /**
     * Builds one line as [p<priority>] [M_<mid>] key : log stack. For d("k", "hi") the priority is
     * 3 and the mid is DGU, giving [p3] [M_DGU] k : hi followed by a space. Null parts become
     * empty strings.
     */
    protected static void printlns(String logDir, String mid, int priority, String key, String log, Throwable throwable) {
        String strP = "[p" + priority + "]";
        String strMid = "[M_" + (mid == null ? "" : mid) + "]";
        String strLog = (log == null ? "" : log);
        String strThr = (throwable != null ? exception2Str(throwable) : "");
        if (strThr == null) {
            strThr = "";
        }

        String v = strP + " " + strMid + " " + (key == null ? "" : key) + " : " + strLog + " " + strThr;

        // The filter receives the key in its mid slot along with the full formatted line; a false
        // result suppresses both the console and the file output.
        if (mLogFilter != null && !mLogFilter.isLoggable(priority, key, v)) {
            return;
        }

        //控制台打印
        showConsoleLog(priority, "T", v);
        //写文件
        writeLogWithSeg(TextUtils.isEmpty(logDir) ? mLogDir : logDir, "T", v);
    }

    public static void setLogFilter(FilterCallback filter) {
        mLogFilter = filter;
    }

    public static String getLongDateTimeStr(long adTime) {
        return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", adTime).toString();
    }

    /**
     * Every line goes to logcat under the fixed tag T, and the priority only picks which Log
     * method is used.
     */
    private static void showConsoleLog(int priority, String key, String message) {
        switch (priority) {
            case Log.VERBOSE:
                Log.v(key, message);
                break;

            case Log.DEBUG:
                Log.d(key, message);
                break;

            case Log.INFO:
                Log.i(key, message);
                break;

            case Log.WARN:
                Log.w(key, message);
                break;

            case Log.ERROR:
                Log.e(key, message);
                break;

            // ASSERT and any other value print nothing to the console, but the file write still
            // happens.
            default:

                break;
        }
    }

    private static void writeLogWithSeg(final String dir, final String status, final String msg) {
        // Reached after printlns has swapped an empty logDir for mLogDir, so the write is skipped
        // only when both are empty.
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        sExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The time stamp and the day file are taken when the task runs on the worker
                // thread, not when the line was logged.
                Date date = new Date();
                String adTime = getLongDateTimeStr(date.getTime());
                String fileName = android.text.format.DateFormat.format("yyyy-MM-dd", date).toString();
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
                        return;
                    }

                    File logFile = new File(dir + fileName + ".log");
                    // Missing parent folders are created on the first write; if mkdirs fails,
                    // FileWriter throws an IOException, which is dropped.
                    if (!logFile.getParentFile().exists()) {
                        logFile.getParentFile().mkdirs();
                    }

                    FileWriter fw = new FileWriter(logFile, true);
                    try {
                        // The thread id written is the worker's, so every line in the file shows
                        // the same executor thread.
                        fw.write("[" + adTime + "] [" + android.os.Process.myPid() + "-" +
                                Thread.currentThread().getId() + "] " + status + " : " + msg + "\n");
                    } finally {
                        fw.close();
                    }
                } catch (IOException e) {
                }
            }
        });
    }

    /////内部用日志输出接口
    @SuppressWarnings("unused")
    private static void logD(String key, String msg) {
        // Internal messages carry an empty module, [M_], and pass through the same filter as
        // caller lines.
        printlns(null, null, Log.DEBUG, key, msg, null);
    }

    @SuppressWarnings("unused")
    private static void logE(String key, String msg) {
        printlns(null, null, Log.ERROR, key, msg, null);
    }
}
