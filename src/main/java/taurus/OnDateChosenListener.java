package taurus;

/**
 * Told the day (or instant) picked in a date picker, in milliseconds, with the device's time zone
 * offset as text such as "+08".
 */
public interface OnDateChosenListener {
    void onChosen(long chosen, String timezone);
}
