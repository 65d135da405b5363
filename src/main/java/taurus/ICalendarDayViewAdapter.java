package taurus;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one day cell of a calendar week or month view. convertView is the cell's old
 * view, to reuse, or null; month is the month shown (that of the selected day), position the
 * cell's index in its row, day the cell's day, selectedDay the selected day, and rightNow whether
 * the view is being refreshed at once.
 */
public interface ICalendarDayViewAdapter {
    View getView(View convertView, ViewGroup parent, int month, int position, CalendarDay2 day,
                 CalendarDay2 selectedDay, boolean rightNow);
}
