package com.obvivex.emmsdk.helper;

import com.obvivex.emmsdk.consts.NsLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Comparisons of "yyyy-MM-dd" dates.
 */
public class DateHelper {

    private static final String TAG = "DateHelper";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * True when date is later than other. A date that cannot be parsed is never later, and a
     * date is always later than one that cannot be parsed.
     */
    public static boolean isDateAfter(String date, String other) {
        Date first = parse(date);
        if (first == null) {
            return false;
        }
        Date second = parse(other);
        return second == null || first.after(second);
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            NsLog.d(TAG, "parse date failed:" + date);
            return null;
        }
    }
}
