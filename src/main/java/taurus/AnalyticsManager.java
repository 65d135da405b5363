/*
 * Eager singleton that forwards alarm reports and the usage-statistics query to an
 * AnalyticsService fetched once from AnalyticsServiceProvider when the class initializes.
 */
package taurus;

import com.alibaba.wukong.auth.AnalyticsServiceProvider;

public class AnalyticsManager {

    private AnalyticsService service;
    private static AnalyticsManager INSTANCE = new AnalyticsManager();

    private AnalyticsManager() {
        service = AnalyticsServiceProvider.getAnalyticsService();
    }

    public static synchronized AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void alarm(ReportData data) {
        checkListener();
        service.alarm(data);

    }

    public void alarmForAll(ReportData data) {
        checkListener();
        service.alarmForAll(data);
    }

    public boolean allowUsageStatistics() {
        checkListener();
        return service.allowUsageStatistics();
    }

    /**
     * Guards every delegating call: if the provider returned null, each call throws
     * NullPointerException instead of reaching the service.
     */
    private void checkListener() {
        if (service == null) {
            throw new NullPointerException(
                    "mAnalyticsServiceListener is null.");
        }
    }
}
