package taurus;

import android.text.TextUtils;


/**
 * 导航日志与埋点工具类
 */
public class NavigatorUtils {


    /**
     * 记录错误日志
     * @param module 模块名
     * @param msg 错误信息
     */
    public static void logError(String module, String msg) {
        // Null or empty messages are dropped without logging.
        if (TextUtils.isEmpty(msg)) return;
        TaurusLogger.error("Navigator", module, msg);
    }

    /**
     * 记录调试日志
     * @param module 模块名
     * @param msg 调试信息
     */
    public static void logDebug(String module, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        TaurusLogger.debug("Navigator", module, msg);
    }

    /**
     * Reports a status event under the "navigator" category.
     */
    public static void navigateTo(String module, String page, String action) {
        TraceFacade.reportStatus("navigator", module, page, action);
    }

    // 报告普通信息
    public static void navigateToPage(String url) {
        // The url goes out with no extra fields attached.
        TraceFacade.trackCustomEvent("navigator", url, null);
    }
}
