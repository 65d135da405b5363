/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was the default before. On a crash, reportCrash renders the stack trace and saves it
 * through ExceptionDao as a CacheRecord keyed by the trace's CRC32. The exception then goes to the
 * earlier handler, or is printed, and the process is killed. The saved records are the ones
 * BatchUploader loads and sends.
 */
package taurus;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read at construction, so this is the default handler in place when getInstance is first
     * called, which is not necessarily the one in place when register runs.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Identical stack traces give the same decimal CRC32 string, so repeats of one crash share a
     * key; getBytes uses the platform default charset.
     */
    private String crc32(String content) {
        CRC32 crc32 = new CRC32();
        crc32.update(content.getBytes());
        return String.valueOf(crc32.getValue());
    }

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.instance;
    }

    private void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        // The timing snapshot is taken before the trace is rendered; its lastTime and sentCount
        // are stored below under the _local_time and _server_time keys.
        SendState sendState = ElapsedClock.snapshot();

        try {
            throwable.printStackTrace(printWriter);
            String errorMsg = stringWriter.toString();
            // An empty rendered trace stores nothing.
            if (!StringUtils5.isEmpty(errorMsg)) {
                CacheRecord cacheRecord = new CacheRecord();
                cacheRecord.key = crc32(errorMsg);
                // Line breaks are stored as <br> markers in the value.
                cacheRecord.value = errorMsg.replaceAll("\n", "<br>");
                cacheRecord.createTime = ElapsedClock.getActiveTime();
                cacheRecord.updateTime = ElapsedClock.getActiveTime();
                cacheRecord.retryCount = 1;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_event_index", StatDeviceInfo.nextEventIndex());
                jsonObject.put("_local_time", sendState.lastTime);
                jsonObject.put("_server_time", sendState.sentCount);

                cacheRecord.data = jsonObject.toString();
                ExceptionDao.getInstance().save(cacheRecord);
            }
        } catch (Exception e) {
            // Any failure while building or saving the record is logged and swallowed, so
            // uncaughtException still reaches the chaining and kill steps.
            Logger6.logErrorWithException(e.getMessage(), e);
        } finally {
            try {
                stringWriter.close();
            } catch (IOException ignore) {
            }
            printWriter.close();
        }
    }

    /**
     * A failure to install, such as a SecurityException, is only logged at debug level, and the
     * previous default handler stays in place.
     */
    public void register() {
        try {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Exception e) {
            Logger6.logDebugWithException(e.getMessage(), e);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        reportCrash(e);
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else if (e != null) {
            e.printStackTrace();
        }
        // Runs after the earlier handler returns, so the process always ends once a crash has been
        // recorded and passed on.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static class CrashHandlerHolder {

        private static CrashHandler instance = new CrashHandler();

        private CrashHandlerHolder() {
        }
    }


}
