package taurus;

import android.util.Log;

/**
 * 埋点发布工具
 */
@Deprecated
public class TraceLogger2 {

    public static void logFailure(String page, String event, String errorCode, String errorMsg) {
    	// Only writes a debug log line under the tag traceFail; nothing else is recorded.
    	Log.d("traceFail", "page:" + page + "--" + "event:" + event + "--" + "errorCode:" +
                errorCode + "--" + "errorMessage:" + errorMsg);
    }
}
