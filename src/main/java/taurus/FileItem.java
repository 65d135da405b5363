/*
 * Holds one file's fields for a picker list, plus a date label built lazily from modifiedTime and
 * then cached.
 */
package taurus;

import android.net.Uri;
import android.text.format.DateUtils;

public class FileItem {
    public long modifiedTime;
    public String name;
    public String path;
    public String extension;
    public long sizeBytes;
    public int typeCode;
    private String cachedDateText;
    public Uri uri;

    public String getDateText() {
        // The label is built once, so later changes to modifiedTime do not alter what this
        // returns.
        if (this.cachedDateText != null) {
            return this.cachedDateText;
        }
        this.cachedDateText = formatDate(this.modifiedTime);
        // Drop the first two characters of the formatted date
        this.cachedDateText = this.cachedDateText.substring(2);
        return this.cachedDateText;
    }

    /**
     * Formats a numeric date with year and time using the application context; if that throws, it
     * returns the relative time-span string instead.
     */
    public static String formatDate(long l) {
        try {
            return DateUtils.formatDateTime(AppContext2.getInstance().getApplication(), l, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return DateUtils.getRelativeTimeSpanString(AppContext2.getInstance().getApplication(), l).toString();
        }

    }
}
