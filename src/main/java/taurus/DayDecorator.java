package taurus;

import android.widget.TextView;

import java.util.Calendar;

/**
 * Changes how a day cell of the calendar chooser looks, after the chooser has drawn it.
 */
public interface DayDecorator {
    void decorate(TextView dayView, Calendar date);
}
