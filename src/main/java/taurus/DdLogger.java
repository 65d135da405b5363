/*
 * Logging helpers that join their string arguments with no separator and send the result, at info
 * or error level, to the LogService that NativeOpenServiceManager returns for the dd name. When no
 * LogService comes back, the message is silently dropped.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.OpenService;

/**
 * 写日志
 */
public class DdLogger {

    public static final void logInfo(String... contents) {
        OpenService ddLogService = NativeOpenServiceManager.getInstance().getService("dd", LogService.class);
        // instanceof is also false for null, so a missing service skips logging instead of
        // throwing.
        if (ddLogService instanceof LogService) {
            StringBuilder stringBuilder = new StringBuilder();
            // Example: logInfo("a", "b", "c") logs abc, and a null element appends the text null.
            for (String content : contents) {
                stringBuilder.append(content);
            }
            ((LogService) ddLogService).info("", stringBuilder.toString());
        }
    }

    public static final void logError(String... contents) {
        OpenService ddLogService = NativeOpenServiceManager.getInstance().getService("dd", LogService.class);
        if (ddLogService instanceof LogService) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String content : contents) {
                stringBuilder.append(content);
            }
            ((LogService) ddLogService).error("", stringBuilder.toString());
        }
    }
}
