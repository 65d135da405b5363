package taurus;

import java.util.Calendar;
import java.util.Locale;

/**
 * Turns a weekday (a Calendar.DAY_OF_WEEK value) into the label a WeekdayTextView shows.
 */
public interface WeekdayFormatter {

    CharSequence format(int dayOfWeek);

    /** The short weekday name of the default locale, e.g. "Mon". */
    WeekdayFormatter DEFAULT = new WeekdayFormatter() {
        @Override
        public CharSequence format(int dayOfWeek) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        }
    };
}
