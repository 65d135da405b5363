package taurus;

import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;

/**
 * Holds whether the user asked to be alerted for a timed red packet plan. The choice is kept per
 * plan (sender and plan time) in the preferences, and the banner is told of each change.
 */
public class AlertPresenter {

    private static final String KEY_PREFIX = "lucky_time_alert_";

    private final BannerContract.TimerListener listener;
    private final LuckyTimeRedPacketsPlanDo plan;

    public AlertPresenter(BannerContract.TimerListener listener, LuckyTimeRedPacketsPlanDo plan) {
        this.listener = listener;
        this.plan = plan;
    }

    public boolean isAlertOn() {
        if (plan == null) {
            return false;
        }
        return PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(), getKey(), false);
    }

    public void setAlertOn(boolean alertOn) {
        if (plan == null) {
            return;
        }
        PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), getKey(), alertOn);
        if (listener != null) {
            listener.updateAlert(alertOn);
        }
    }

    private String getKey() {
        return KEY_PREFIX + plan.senderId + "_" + plan.timePlan;
    }
}
