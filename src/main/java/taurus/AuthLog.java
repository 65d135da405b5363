/*
 * Writes auth log lines to the Trace artifact obtained from Doraemon. Each public log call opens
 * its own trace keyed by the current open id plus "Auth", writes through a TraceSession, and ends
 * the trace in a finally block. Any exception is swallowed, so logging never throws to the caller.
 * When no Trace artifact exists, TraceSession turns every write and the end call into no-ops.
 */
package taurus;

import com.alibaba.android.ark.AIMLogLevel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.auth.AuthService;

import java.io.File;

public class AuthLog {

    private static TraceSession openTrace() {
        return openTrace("");
    }

    private static TraceSession openTrace(String traceName) {
        // The artifact may be null; a TraceSession is still returned so callers need no null
        // check, and its methods skip the work.
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        String uid = String.valueOf(AuthService.getInstance().getOpenId());

        if (trace != null) {
            // The trace path joins the open id, the platform file separator and "Auth", e.g.
            // "42/Auth" on Android for open id 42.
            trace.startTrace(traceName, StringUtils.getAppendString(uid, File.separator, "Auth"));
        }

        return new TraceSession(trace);
    }

    private static void closeTrace(TraceSession traceSession) {
        if (traceSession != null) {
            traceSession.endTrace();
        }
    }

    public static void log(String... logs) {
        if (logs == null || logs.length == 0) {
            return;
        }

        // Stays null if openTrace throws, which closeTrace tolerates in the finally block.
        TraceSession session = null;
        try {
            session = AuthLog.openTrace();
            session.info(logs);
        } catch (Exception exception) {
            // ignore
        } finally {
            AuthLog.closeTrace(session);
        }
    }

    public static void log(AIMLogLevel level, String... logs) {
        if (logs == null || logs.length == 0) {
            return;
        }

        TraceSession session = null;
        try {
            session = AuthLog.openTrace();
            // A null level throws inside logAtLevel; the catch below swallows it, so that line is
            // simply dropped.
            session.logAtLevel(level, logs);
        } catch (Exception exception) {
            // ignore
        } finally {
            AuthLog.closeTrace(session);
        }
    }

    static class TraceSession {

        private Trace trace;

        TraceSession(Trace trace) {
            this.trace = trace;
        }

        void info(String... log) {
            if (log == null || log.length <= 0) {
                return;
            }

            if (trace != null) {
                trace.info(true, log);
            }
        }

        void logAtLevel(AIMLogLevel level, String... logs) {
            if (logs == null || logs.length <= 0) {
                return;
            }

            if (trace != null) {
                // Levels whose numeric value is above INFO's go to trace.error; INFO and lower go
                // to trace.info.
                if (level.getValue() > AIMLogLevel.AIM_LOG_LEVEL_INFO.getValue()) {
                    trace.error(logs);
                } else {
                    trace.info(logs);
                }
            }
        }

        void endTrace() {
            if (trace != null) {
                trace.endTrace();
            }
        }
    }

}
