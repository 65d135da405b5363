// Stand-in for the Nexus VPN engine SDK's entry class: reports the stand-in's version and keeps
// the log message handler it is given, which the stand-in's own log lines go through.
package com.senlime.nexus.engine;

import android.util.Log;

public class NexusSdk {
    private static final String VERSION_NAME = "stand-in";
    private static volatile a_2 logMessageHandler;

    /** Decides per log line: true means the line was handled and is not written to the log. */
    public interface a_2 {
        boolean handle(int level, String tag, String msg);
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static void setLogMessageHandler(a_2 handler) {
        logMessageHandler = handler;
    }

    /** Logs through the handler; level 0..3 = info, warn, error, assert. */
    public static void log(int level, String tag, String msg) {
        a_2 handler = logMessageHandler;
        if (handler != null && handler.handle(level, tag, msg)) {
            return;
        }
        int priority = level == 0 ? Log.INFO : level == 1 ? Log.WARN : level == 2 ? Log.ERROR : Log.ASSERT;
        Log.println(priority, tag, msg);
    }
}
