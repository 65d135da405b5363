/*
 * Reads picture-viewer feature switches from the "general" config group. Each switch defaults to
 * true, so a feature stays on unless config turns it off.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

public class PicViewSwitches {
    private static boolean getGaeaBoolean(String key) {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("general", key, true);
    }

    public static boolean isClockInStatisticsEnabled() {
        return getGaeaBoolean("pic_view_watermark_clock_in_statistics");
    }

    public static boolean isFavoriteOptEnabled() {
        return getGaeaBoolean("pic_view_favorite_opt_android");
    }
}
