/*
 * Shows a toast suggesting network diagnosis, rate-limited per key, with its own enable switch and
 * interval for initiative and passive diagnoses. The eager singleton reads all four settings once
 * in its private constructor, so later config changes aren't seen in the same process. The map of
 * last notice times is a plain HashMap without synchronization.
 */
package taurus;

import com.alibaba.dinggov.util.ToastUtil;

import java.util.HashMap;

public class NetworkNoticeManager {

    private static final NetworkNoticeManager INSTANCE = new NetworkNoticeManager();

    private final HashMap<String, Long> lastNoticeTimes = new HashMap<>();
    private final boolean initiativeNoticeEnabled;
    private final int initiativeIntervalMillis;
    private final boolean passiveNoticeEnabled;
    private final int passiveIntervalMillis;

    private NetworkNoticeManager() {
        initiativeNoticeEnabled = ConfigUtil4.getBoolean("initiative_ndr_notice_enable", false);
        int initiativeIntervalSecond = ConfigUtil4.getIntOrLog("initiative_ndr_notice_interval", 300);
        // The config gives seconds, so the default 300 becomes 300,000 ms. The int multiplication
        // overflows for values above 2,147,483 seconds.
        initiativeIntervalMillis = initiativeIntervalSecond * 1000;
        passiveNoticeEnabled = ConfigUtil4.getBoolean("passive_ndr_notice_enable", false);
        int passiveIntervalSecond = ConfigUtil4.getIntOrLog("passive_ndr_notice_interval", 300);
        passiveIntervalMillis = passiveIntervalSecond * 1000;
    }

    public static NetworkNoticeManager getInstance() {
        return INSTANCE;
    }

    // 按主动/被动诊断的开关和间隔，对同一个key限频弹出提示
    public void showNoticeIfDue(boolean initiative, String key) {
        long now = System.currentTimeMillis();
        Long lastTime = lastNoticeTimes.get(key);
        // A key never seen before counts as last shown at time 0, so its first call shows the
        // toast whenever that mode is enabled.
        if (lastTime == null) {
            lastTime = 0L;
        }
        boolean showNotice = false;
        // The comparison is strict: with the default interval, a toast at t blocks t + 300,000 and
        // allows t + 300,001. A disabled mode never shows a toast and leaves the stored time
        // untouched.
        if (initiative && initiativeNoticeEnabled) {
            showNotice = now - lastTime > initiativeIntervalMillis;
        } else if (!initiative && passiveNoticeEnabled) {
            showNotice = now - lastTime > passiveIntervalMillis;
        }
        if (showNotice) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.diagnosis_ndr_tips));
            lastNoticeTimes.put(key, now);
        }
    }
}
