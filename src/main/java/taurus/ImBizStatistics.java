/*
 * Reports IM business stability outcomes to the tracker's rate statistics under module "im" and
 * point "im_biz_stability", passing the biz type's value, or null when no type is given; both
 * methods do nothing when no statistics object is available.
 */
package taurus;

import com.alibaba.android.dingtalkim.monitor.BizType;
import com.alibaba.doraemon.statistics.Statistics;

public class ImBizStatistics {
    public static void commitFailure(BizType bizType, String code, String message) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null) {
            statistics.commitRateFail("im", "im_biz_stability", bizType == null ? null : bizType.getValue(), code, message);
        }
    }

    public static void commitSuccess(BizType bizType) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null) {
            statistics.commitRateSuccess("im", "im_biz_stability", bizType == null ? null : bizType.getValue());
        }
    }
}
