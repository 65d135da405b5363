/*
 * Decides whether do-not-disturb is in effect right now from two settings read through
 * CloudSettingStore: an on/off flag and a "from:to" range in milliseconds since local midnight.
 * isInSilenceTime combines them, and treats a range whose start is not below its end as one that
 * crosses midnight.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.CalendarProxy;

import java.util.Calendar;
import java.util.TimeZone;

public class SilenceManager {

    private static SilenceManager instance;

    public static SilenceManager getInstance() {
        if (instance == null) {
            synchronized (SilenceManager.class) {
                if (instance == null) {
                    instance = new SilenceManager();
                }
            }
        }
        return instance;
    }

    private SilenceManager() {
    }

    /**
     * 获取是否开启勿扰模式
     */
    public boolean isSilenceMode() {
        String onoff = CloudSettingStore.getInstance().getValue("user_settings", "silence_mode");
        return parseFlag(onoff);
    }

    /**
     * 获取具体的勿扰状态详细时间
     */
    public long[] getSilenceTimeRange() {
        String time = CloudSettingStore.getInstance().getValue("user_settings", "silence_mode_time_range");
        return parseTimeRange(time);
    }

    public boolean isInSilenceTime() {
        if (isSilenceMode()) {
            long[] time = getSilenceTimeRange();
            long timeMs = getMillisSinceMidnight();
            if (time != null && time.length == 2) {
                // Same-day range: with bounds 3600000:7200000, silence holds from 3600000 up to
                // but not including 7200000.
                if (time[0] < time[1]) {
                    if (timeMs >= time[0] && timeMs < time[1]) {
                        return true;
                    }
                } else {
                    // Wrap-around: silence holds from the start until midnight and from midnight
                    // until the end; equal bounds cover the whole day.
                    if (timeMs >= time[0] || timeMs < time[1]) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private long getMillisSinceMidnight() {
        long nowTimeMs = System.currentTimeMillis();
        Calendar nowTimeCal = CalendarProxy.getCalendar();
        nowTimeCal.setTimeZone(TimeZone.getDefault());
        nowTimeCal.setTimeInMillis(nowTimeMs);

        Calendar zeroTimeCal = CalendarProxy.getCalendar();
        zeroTimeCal.setTimeZone(TimeZone.getDefault());
        // Midnight of today's date in the default time zone, used as the zero point.
        zeroTimeCal.set(nowTimeCal.get(Calendar.YEAR), nowTimeCal.get(Calendar.MONTH), nowTimeCal.get(Calendar.DATE), 0, 0, 0);

        // Elapsed milliseconds since local midnight, on the same scale as the setting's bounds.
        return nowTimeMs - zeroTimeCal.getTimeInMillis();
    }

    private boolean parseFlag(String onoff) {
        if (TextUtils.isEmpty(onoff)) {
            return false;
        }

        // Only the exact string "1" counts as on.
        return "1".equals(onoff);
    }

    private long[] parseTimeRange(String timeRange) {
        if (!TextUtils.isEmpty(timeRange)) {
            // "1000:5000" gives {1000, 5000}; a single part, extra parts, or non-numeric parts
            // fall through to the default.
            String[] fromTo = timeRange.split(":");
            if (fromTo != null && fromTo.length == 2) {
                long from = 0;
                long to = 0;

                boolean parseOk = true;
                try {
                    from = Long.valueOf(fromTo[0]);
                    to = Long.valueOf(fromTo[1]);
                } catch (Exception e) {
                    parseOk = false;
                }

                if (parseOk) {
                    return new long[]{from, to};
                }
            }
        }

        // Default range whose start is greater than its end, so isInSilenceTime takes the
        // wrap-around branch.
        return new long[]{79200000, 28800000};
    }
}
