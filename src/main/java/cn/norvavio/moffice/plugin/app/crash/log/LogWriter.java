/*
 * Formats crash log entries and appends them to one file per day. writeCrashLog builds an entry,
 * derives the file name from logPath plus the day as yyyyMMdd, and creates the file if needed. It
 * then appends the AppInfo2 log header followed by the entry. buildLogEntry reuses one shared
 * StringBuilder under the class lock. Date formats are cached by pattern in a static map filled
 * once in the static initializer, and each cached format is locked while in use.
 */
package cn.norvavio.moffice.plugin.app.crash.log;

import cn.norvavio.moffice.plugin.app.AppInfo2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class LogWriter {
    /**
     * Shared scratch buffer, only touched inside buildLogEntry while the LogWriter class lock is
     * held.
     */
    private static final StringBuilder logBuilder;
    private static final DateFormat defaultDateFormat;
    /**
     * Filled only in the static block; formatDate falls back to defaultDateFormat for any pattern
     * not found here.
     */
    private static final HashMap<String, DateFormat> dateFormatCache;

    static {
        logBuilder = new StringBuilder();
        defaultDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
        dateFormatCache = new HashMap();
        dateFormatCache.put("yyyy-MM-dd   HH:mm", defaultDateFormat);
        registerDateFormat("yyyyMMdd");
        registerDateFormat("yyyy-MM-dd");
        registerDateFormat("yyyy.MM.dd");
        registerDateFormat("MM/dd/yyyy   HH:mm");
        registerDateFormat("dd/MM/yyyy   HH:mm");
        registerDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Writes level, timestamp, tag and message separated by single spaces and ended by a newline.
     * A non-null, non-empty stackTrace follows with its own newline. The synchronized modifier and
     * the inner block both take the class monitor, so two threads never share the builder at once.
     */
    public static synchronized String buildLogEntry(String level, String tag, String message, String stackTrace) {
        String result;
        synchronized (LogWriter.class) {
            // Clears whatever the previous call left in the shared builder.
            logBuilder.setLength(0);
            logBuilder.append(level);
            logBuilder.append(" ");
            // A new SimpleDateFormat is made on every call rather than taken from the cache.
            logBuilder.append(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss.SSS").format(new Date()));
            logBuilder.append(" ");
            logBuilder.append(tag);
            logBuilder.append(" ");
            logBuilder.append(message);
            logBuilder.append("\n");
            if (stackTrace != null && stackTrace.length() > 0) {
                logBuilder.append(stackTrace);
                logBuilder.append("\n");
            }
            result = logBuilder.toString();
        }
        return result;
    }

    /**
     * Formats date using the given pattern
     */
    private static String formatDate(Date date, String pattern) {
        DateFormat dateFormat = dateFormatCache.get(pattern);
        if (dateFormat == null) {
            dateFormat = defaultDateFormat;
        }
        // SimpleDateFormat keeps mutable state, so each cached instance is locked while it
        // formats.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // For file streams, flush and fsync push the bytes to storage before closing; an
            // IOException from any step is ignored.
            if (closeable instanceof FileOutputStream) {
                FileOutputStream fos = (FileOutputStream) closeable;
                fos.flush();
                fos.getFD().sync();
            }
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Registers a date format pattern
     */
    private static void registerDateFormat(String pattern) {
        dateFormatCache.put(pattern, new SimpleDateFormat(pattern));
    }

    /**
     * Appends content to a file at the specified path
     */
    private static boolean appendToFile(String filePath, String content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, true);
            // Encodes with the platform default charset. Returns true only when the write
            // succeeded, and the stream is synced and closed in finally either way.
            fos.write(content.getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Writes a crash log entry to a dated log file under the specified path
     */
    public static void writeCrashLog(String logPath, String tag, String message, String stackTrace) {
        String logEntry = buildLogEntry("ERROR", tag, message, stackTrace);

        // A null or empty logPath writes nothing at all.
        if (logPath != null && logPath.length() > 0) {
            // logPath is concatenated as is, so it must end with a separator: "/logs/" gives
            // "/logs/" plus eight date digits and ".log".
            String today = logPath == null ? "" :
                    logPath + formatDate(new Date(), "yyyyMMdd") + ".log";
            File file = new File(today);

            // A failed create is only printed; appendToFile still opens the path in append mode,
            // which creates the file if it can.
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The header precedes every entry, so it repeats once per crash within the day's file.
            String logContent = AppInfo2.getInstance().getLogHeader() + "\n" + logEntry;
            appendToFile(today, logContent);
        }
    }
}
