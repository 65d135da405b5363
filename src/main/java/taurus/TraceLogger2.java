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

    private final String tag;

    private final String category;

    /**
     * One trace or logger of Logger5: each line logged through it goes to TaurusLogger under the
     * tag, with the category as the sign.
     */
    TraceLogger2(String tag, String category) {
        this.tag = tag;
        this.category = category;
    }

    public void log(String message) {
        TaurusLogger.info(tag, category, message);
    }
}
