/*
 * Callbacks for confirming a chosen timestamp with its timezone offset, or for clearing the
 * choice.
 */
package taurus;

public interface DateTimeListener {
    void onConfirmDateTime(long timeStamp, int timezoneOffset);
    void onClearDateTime(boolean hide);
}
