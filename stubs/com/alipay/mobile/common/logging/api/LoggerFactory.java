// Stand-in for the mPaaS logging SDK's entry point: a trace logger over android.util.Log and
// the log context's facts about this process.
package com.alipay.mobile.common.logging.api;

import android.os.Process;
import android.util.Log;

public class LoggerFactory {
    private static final TraceLogger sTraceLogger = new TraceLogger();
    private static final LogContext sLogContext = new LogContext();
    private static volatile MonitorLogger sMonitorLogger = new MonitorLogger() {
        @Override
        public void report(String type, String subType, java.util.Map<String, String> params) {
            Log.i("MonitorLogger", type + "/" + subType + " " + params);
        }
    };

    public static TraceLogger getTraceLogger() {
        return sTraceLogger;
    }

    public static MonitorLogger getMonitorLogger() {
        return sMonitorLogger;
    }

    public static void setMonitorLogger(MonitorLogger monitorLogger) {
        sMonitorLogger = monitorLogger;
    }

    public static LogContext getLogContext() {
        return sLogContext;
    }

    public static class TraceLogger {
        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void warn(String tag, Throwable t) {
            Log.w(tag, t);
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, String.valueOf(msg), t);
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }
    }

    public static class LogContext {
        /** 64 when this process runs 64-bit code, else 32. */
        public int runningBit() {
            return Process.is64Bit() ? 64 : 32;
        }
    }
}
