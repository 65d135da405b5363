/*
 * Contract for sending ReportData alarms and answering whether usage statistics are allowed.
 */
package taurus;

public interface AnalyticsService {

    public void alarm(ReportData data);

    public void alarmForAll(ReportData data);

    public boolean allowUsageStatistics();
}
