// Stand-in for the stats SDK's date helper (com.kingsoft.support.stat.utils); no registry serves it.
package com.kingsoft.support.stat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    public enum Format {
        YMD_HH_MM_SS_SSS_Z("yyyy-MM-dd HH:mm:ss.SSSZ");

        final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }
    }

    private DateUtil() {
    }

    /**
     * Formats a millisecond timestamp in the device's time zone.
     */
    public static String format(long timestamp, Format format) {
        return new SimpleDateFormat(format.pattern, Locale.US).format(new Date(timestamp));
    }
}
