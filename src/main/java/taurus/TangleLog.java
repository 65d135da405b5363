/*
 * Logging helper that sends each message both to a Doraemon trace and to the Android log under the
 * tag "tangle". log joins its string arguments, opens a trace session, writes through it and ends
 * the session in a finally block, so each call runs start, write and end in that order.
 * parsePriority turns a level letter into a LogPriority for the logger settings.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.tangle.sdk.platform.monitor.LogPriority;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.auth.AuthService;

import java.io.File;

public class TangleLog {

    private static TraceSession startDefaultTrace() {
        return startTrace("");
    }

    /**
     * Looks up the "TRACE" artifact, which may be absent. When present it starts a trace under the
     * given tag and the parts user open ID, path separator and "tangle" joined by StringUtils3.
     * The session is returned even without a trace, and its methods then skip the trace steps.
     */
    public static TraceSession startTrace(String tag) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        String userName = String.valueOf(AuthService.getInstance().getOpenId());
        if (trace != null) {
            trace.startTrace(tag, StringUtils3.join(new String[]{userName, File.separator, "tangle"}));
        }
        return new TraceSession(trace);
    }

    public static void endTrace(TraceSession session) {
        if (session != null) {
            session.end();
        }
    }

    public static void logInfo(String... msgs) {
        log(LogPriority.I, msgs);
    }

    /**
     * Pairs one optional Trace with the calls that write to it and end it; a null trace turns each
     * trace step into a no-op while Android logging still runs.
     */
    static class TraceSession {
        private final Trace trace;

        TraceSession(Trace trace) {
            this.trace = trace;
        }

        /**
         * A null priority drops the message. A non-empty message goes to trace.error whatever its
         * priority, then to the Android log call matching it; F, V and any other value fall to
         * Log.v.
         */
        void log(LogPriority priority, String... args) {
            if (priority == null) {
                return;
            } else {
                String message = this.buildMessage(args);
                if (!TextUtils.isEmpty(message)) {
                    if (this.trace != null) {
                        this.trace.error(message);
                    }

                    switch(priority) {
                        case D:
                            Log.d("tangle", message);
                            break;
                        case I:
                            Log.i("tangle", message);
                            break;
                        case W:
                            Log.w("tangle", message);
                            break;
                        case E:
                            Log.e("tangle", message);
                            break;
                        default:
                            Log.v("tangle", message);
                    }

                }
            }
        }

        /**
         * Concatenates the arguments with no separator, so "a", "b" gives "ab"; a null or empty
         * array gives "".
         */
        private String buildMessage(String[] args) {
            if (args != null && args.length != 0) {
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                for (String arg : args) {
                    builder.append(arg);
                }

                return builder.toString();
            } else {
                return "";
            }
        }

        void end() {
            if (this.trace != null) {
                this.trace.endTrace();
            }

        }
    }

    /**
     * Returns at once for null or no arguments. The arguments are joined here and passed on as one
     * string, so TraceSession rejoins only that single piece. An empty joined message still opens
     * and ends a trace but writes nothing.
     */
    public static void log(LogPriority priority, String... args) {

        if (args == null || args.length == 0) {
            return;
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (String arg : args) {
            builder.append(arg);
        }

        String message = builder.toString();
        // Stays null if startDefaultTrace throws, and endTrace then does nothing.
        TraceSession session = null;

        try {
            session = startDefaultTrace();
            if (!TextUtils.isEmpty(message)) {
                session.log(priority, message);
            }
        } finally {
            endTrace(session);
        }

    }

    /**
     * Null gives I. Each first-switch case is the String.hashCode of the one-letter name it then
     * confirms with equals, setting an index that the second switch maps to V, D, I, W, E or F.
     * Matching is case-sensitive, so "d" or any unknown text yields V.
     */
    public static LogPriority parsePriority(String level) {
        if (level == null) {
            return LogPriority.I;
        } else {
            byte index = -1;
            switch (level.hashCode()) {
                case 68:
                    if (level.equals("D")) {
                        index = 2;
                    }
                    break;
                case 69:
                    if (level.equals("E")) {
                        index = 5;
                    }
                    break;
                case 70:
                    if (level.equals("F")) {
                        index = 6;
                    }
                    break;
                case 73:
                    if (level.equals("I")) {
                        index = 3;
                    }
                    break;
                case 86:
                    if (level.equals("V")) {
                        index = 1;
                    }
                    break;
                case 87:
                    if (level.equals("W")) {
                        index = 4;
                    }
            }

            switch (index) {
                case 1:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.V;
                case 2:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.D;
                case 3:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.I;
                case 4:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.W;
                case 5:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.E;
                case 6:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.F;
                default:
                    return com.alibaba.android.tangle.sdk.platform.monitor.LogPriority.V;
            }
        }
    }


}
