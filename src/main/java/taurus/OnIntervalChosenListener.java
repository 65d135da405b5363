package taurus;

/**
 * Told the first and last day picked in a date range picker, in milliseconds, with the device's
 * time zone offset as text such as "+08".
 */
public interface OnIntervalChosenListener {
    void onChosen(long start, long end, String timezone);
}
