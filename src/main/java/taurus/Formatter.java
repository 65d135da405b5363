package taurus;

/**
 * The text a calendar day cell shows for its day.
 */
public interface Formatter {

    /** The day of the month as a number, e.g. "7". */
    Formatter DEFAULT = new Formatter() {
        @Override
        public String format(CalendarDay2 day) {
            return String.valueOf(day.getDay());
        }
    };

    String format(CalendarDay2 day);
}
