/*
 * Reports success and failure rates to the tracker under module "tango", with point and type given
 * by the caller; failures also carry a code and message, and nothing is sent when no statistics
 * object is available.
 */
package taurus;

import com.alibaba.doraemon.statistics.Statistics;

public class TangoStatistics {
    public static void commitFailure(String spm, String type, String code, String message) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null) {
            statistics.commitRateFail("tango", spm, type, code, message);
        }
    }

    public static void commitSuccess(String spm, String type) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null) {
            statistics.commitRateSuccess("tango", spm, type);
        }
    }
}
