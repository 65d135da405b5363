/*
 * A LogTrace that, after the base handling, also writes info lines of the "power_de" and
 * "networkStats" traces to the app logger, and to Android's log in debug builds.
 */
package taurus;

import android.util.Log;

import com.alibaba.doraemon.impl.trace.LogTrace;

import java.util.ArrayList;
import java.util.List;

public class PerformanceLogTrace extends LogTrace {
    private static List<String> allowedTraces = new ArrayList<String>();

    static {
        allowedTraces.add("power_de");
        allowedTraces.add("networkStats");
    }

    private final String TAG = "LogTraceExt";
    private String traceName;

    @Override
    public void startTrace(String traceName, String s1, String... strings) {
        super.startTrace(traceName, s1, strings);
        // The name of the latest trace started on this instance decides filtering in info. Before
        // any startTrace it is null, so info does only the base handling and skips its own log.
        this.traceName = traceName;
    }

    @Override
    public void info(String... strings) {
        super.info(strings);
        if (!isAllowed(traceName)) {
            return;
        }//过滤一下
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(traceName);
        sb.append("] ");
        // Parts are joined without separators: trace "power_de" with parts "a","b" gives
        // "[power_de] ab".
        for (String part : strings) {
            sb.append(part);
        }
        String msg = sb.toString();
        boolean isDebuggable = PerformanceMonitor.getInstance().isDebuggable();
        if (isDebuggable) {
            Log.e("THealth", msg);
        }
        TaurusLogger.info("PERFORMANCE", TAG, msg);
    }

    private boolean isAllowed(String traceName2) {

        return allowedTraces.contains(traceName2);
    }


}
