/*
 * Reads two boolean switches from GaeaConfigInterface: the video recorder notification, on by
 * default, and the decoupled doc refactor, off by default.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

public class DocConfig {
    public static boolean isVideoRecorderNotificationEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("doc", "video_recorder_notification", true);
    }

    public static boolean isDocRefactorDecoupleEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.DOC_REFACTOR_DECOUPLE, false);
    }
}
