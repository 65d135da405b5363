/*
 * Process-wide singleton that rate-limits vibrations and holds a lazily created LedConfig and an
 * enabled flag. shouldVibrate allows a vibration only when the last allowed one falls outside a
 * dead time. The dead time is 3 s when this request and the previous one both asked to vibrate and
 * the remote config flag is on (default true), and 1 s otherwise.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;

public class NotificationVibrator {
    private final String category = "notification";
    private LedConfig lightConfig;
    private long lastVibrateTime = 0;
    /**
     * The request value from the previous call, whether or not that call was allowed to vibrate.
     */
    private boolean lastVibrateRequested = false;
    private boolean vibrateEnabled = false;

    private static class SingletonHolder {
        private static final NotificationVibrator instance = new NotificationVibrator();
    }

    public static NotificationVibrator getInstance() {
        return SingletonHolder.instance;
    }

    private NotificationVibrator() {

    }

    public synchronized LedConfig getLightConfig() {
        if (lightConfig == null) {
            lightConfig = new LedConfig();
        }
        return lightConfig;
    }

    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    /**
     * 是否触发震动
     * <pre>
     * 规则，如果连续两次都是要求震动（且配置开启），3s 内不再震动
     * 否则，1s 内不再震动
     * </pre>
     */
    public boolean shouldVibrate(boolean request) {
        long now = System.currentTimeMillis();
        // Example: two requesting calls in a row with the flag on give 3000; a first call, or a
        // call with request false, gives 1000.
        long deadSpace = (request && lastVibrateRequested && ConfigInterface.getInterfaceImpl().
            getLemonBooleanValue(ConfigKey.LEMON_CONFIG_NOTIFICATION_VIBRATE_INTERVAL_ENABLE, true)) ?
            3000 : 1000;

        lastVibrateRequested = request;
        // Example: with lastVibrateTime 10000 and a dead time of 1000, a call at 10800 is refused
        // and one at 11200 is allowed. If now is earlier than lastVibrateTime, the call is also
        // allowed.
        boolean shouldVibrate = !(now <= lastVibrateTime + deadSpace && now >= lastVibrateTime);

        if (shouldVibrate) {
            // Only allowed vibrations move the timer, so refused calls never stretch the window.
            lastVibrateTime = now;
        }
        return shouldVibrate;
    }

}
