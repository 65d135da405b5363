/*
 * Logs data source events: in debug running mode as an error-level Android log line tagged with
 * the event, otherwise as a trace record under the "datasource" category with the same prefix and
 * event in the message.
 */
package taurus;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;

public final class DataSourceLogger {

    public static void log(String event, String... params) {
        if (isDebugMode()) {
            Log.e("[DATA SOURCE] [" + event + "] ", StringUtils3.concat(params));
        } else {
            TraceUtil.recordTrace("datasource", event, StringUtils3.concat(new String[]{"[DATA SOURCE] [", event, "] ", StringUtils3.concat(params)}));
        }
    }

    public static boolean isDebugMode() {
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }
}
