package taurus;

/**
 * Told the date, or range of dates, the user confirmed in a calendar chooser dialog.
 */
public interface ChooseCallback {
    void onDateChosen(DateResult result);
}
