/*
 * Sends one custom page-view event for the location section of the person info page through the
 * statistics artifact, and does nothing if that artifact is unavailable.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

public class PersonInfoStatistics {
    private PersonInfoStatistics() {
    }

    /**
     * 位置相关打点
     */
    public static void trackLocationPageView() {
        Statistics monitor = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (monitor == null) {
            return;
        }
        monitor.customEvent("Page_PersonInfo_Location", null, null);
    }
}
