/*
 * Formats log lines, prints them to logcat, appends them to one file per day, and deletes daily
 * files older than seven days. printlns builds a line such as "[p3] [M_DG] tag : message trace",
 * lets an optional filter drop it, and prints it under the fixed logcat tag T. It then queues the
 * file append on a single background thread. The default directory is static state that only
 * setContext fills in. Before that, calls naming no directory still reach logcat but write no
 * file, and the sweep does nothing.
 */
package com.obvivex.emm.support.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emm.support.util.DateUtil2;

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

public abstract class BaseLog {

  private static Context mContext;

  // 日志目录
  private static String mLogDir;

  // 日志过滤接口
  private static LogFilter mLogFilter;

  // 日志等级
  public static final int VERBOSE = 2;
  /**
   * These level values equal android.util.Log's priorities, which is what lets showConsoleLog
   * switch on the Log constants directly.
   */
  public static final int DEBUG = 3;
  public static final int INFO = 4;
  public static final int WARN = 5;
  public static final int ERROR = 6;
  public static final int ASSERT = 7;

  private static String TAG = "BaseLog";

  /**
   * 日志过滤器
   */
  public interface LogFilter {
    /**
     * 返回false则丢弃该日志内容
     */
    boolean isLoggable(int level, String tag, String log);
  }

  /**
   * 检查并删除指定目录（为空时使用默认日志目录）下超过7天的日志文件
   */
  public static void checkAndDelExpiredLogFile(String filePath) {

    // The sweep returns here until setContext has run, even when an explicit filePath is given.
    if (TextUtils.isEmpty(mLogDir)){
      return;
    }

    logD(TAG, "\u68c0\u67e5\u5e76\u5220\u9664\u8fc7\u671f\u65e5\u5fd7");
    File[] files = { new File(TextUtils.isEmpty(filePath)?mLogDir:filePath) };
    final long current = System.currentTimeMillis();
    // Daily files are named yyyy-MM-dd.log, so parsing the name's leading date yields midnight of
    // that day and the trailing text is ignored; a name that doesn't start with a date logs the
    // exception and is kept.
    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    for (File file : files) {
      if (file.isDirectory()) {
        // 获取文件夹内所有的过期日志文件
        File[] logFiles = file.listFiles(new FileFilter() {
          @Override
          public boolean accept(File pathname) {
            final String name = pathname.getName();
            // 604800000 ms is 7 × 24 × 3600 × 1000. Measured from the file's midnight, a file
            // dated seven days back already exceeds it by the hours elapsed today, while one dated
            // six days back does not.
            if (!TextUtils.isEmpty(name) && name.endsWith(".log")) {
              try {
                // 获取日志文件对应的时间戳
                Date date = df.parse(name);
                // 当前日志已经存在7天了，属于过期日志
                if (current - date.getTime() > 604800000L) {
                  logD(TAG, name + "\u8fc7\u671f\uff0c\u8fdb\u884c\u5220\u9664");
                  return true;
                }
              } catch (ParseException e) {
                logE(TAG, "exception:" + e);
              }
            }
            return false;
          }
        });
        if (logFiles == null) {
          return;
        }
        logD(TAG, "\u8fc7\u671f\u65e5\u5fd7\u6570\u91cf\uff1a" + logFiles.length);
        for (File logFile : logFiles) {
          boolean del = logFile.delete();
          logD(TAG, logFile.getName() + " delete result:" + del);
        }
      }
    }
  }

  /**
   * 将Throwable输出成String
   */
  private static String exception2Str(Throwable tr) {
    // Captures printStackTrace output as text; closing the writer flushes it into the byte stream
    // before toString reads it.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    PrintWriter printWriter = new PrintWriter(os);
    tr.printStackTrace(printWriter);
    printWriter.close();
    return os.toString();
  }

  private static void logD(String tag, String message) {
    printlns(null, null,DEBUG,tag, message,null);
  }

  private static void logE(String tag, String message) {
    printlns(null, null,ERROR,tag, message,null);
  }

  public static void printlns(String logDir, String mdmModule ,int level,String logTag, String logStr,Throwable tr){

    // Example: level 3, module DG, tag Foo, message hi gives "[p3] [M_DG] Foo : hi " followed by
    // the stack trace, if any. Null module, tag or message each become an empty string.
    final String levelTag = "[p" + level + "]";
    final String module = "[M_" + (mdmModule == null ? "" : mdmModule) + "]";
    String log = (logStr == null ? "" : logStr);
    String trace = tr != null ? exception2Str(tr) : "";

    log = levelTag +" "
            + module + " "
            + (logTag==null?"":logTag)+" : "
            + log + " "
            + trace;

    final String log_tag = "T";

    // The filter receives the caller's tag and the already formatted line; with no filter set,
    // every line passes.
    if (mLogFilter == null || mLogFilter.isLoggable(level, logTag, log)) {
      // 控制台标准日志信息输出
      showConsoleLog(level, log_tag, log);
      // 日志写入文件
      writeLogWithSeg(TextUtils.isEmpty(logDir)?mLogDir:logDir, log_tag, log);
    }

  }

  public static void setLogFilter(LogFilter logFilter) {
    mLogFilter = logFilter;
  }

  public static void setContext(Context context) {
    mContext = context;
    // The trailing slash matters, because file names are built by appending the date directly to
    // the directory string.
    mLogDir = context.getFilesDir().toString() + "/DingGuard/Logs/";
  }

  /**
   * 标准日志信息输出
   */
  private static void showConsoleLog(int priority, String tag, String msg) {
    // ASSERT and any other value fall to default and are not printed to logcat, though printlns
    // still writes them to file.
    switch (priority) {
      case Log.VERBOSE:
        Log.v(tag, msg);
        break;
      case Log.DEBUG:
        Log.d(tag, msg);
        break;
      case Log.INFO:
        Log.i(tag, msg);
        break;
      case Log.WARN:
        Log.w(tag, msg);
        break;
      case Log.ERROR:
        Log.e(tag, msg);
        break;
      default:
        break;
    }
  }

  /**
   * A single worker thread, so appended lines keep the order in which printlns queued them.
   */
  private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

  /**
   * 在独立的线程中进行日志的写入
   */
  private static void writeLogWithSeg(final String filePath, final String tag, final String msg) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }

    sExecutor.execute(new Runnable() {
      @Override
      public void run() {
        Date now = new Date();
        String logTime = DateUtil2.formatDateTime(now.getTime());
        // The day stamp picks the file, so all lines written on one calendar day append to the
        // same yyyy-MM-dd.log.
        String todayTime = android.text.format.DateFormat.format("yyyy-MM-dd", now).toString();
        try {
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            File file = new File(filePath + todayTime + ".log");
            if (!file.getParentFile().exists()) {
              file.getParentFile().mkdirs();
            }

            // Append mode. The writer is opened and closed for each line, so each line is written
            // and the file closed before the next queued task runs.
            FileWriter writer = new FileWriter(file, true);
            try {
              writer.write("[" + logTime + "] [" + android.os.Process.myPid() + "-" + Thread.currentThread().getId() + "] " + tag + " : " + msg + "\n");
            } finally {
              writer.close();
            }
          }
        } catch (IOException e) {
          // do nothing
        }
      }
    });
  }
}
