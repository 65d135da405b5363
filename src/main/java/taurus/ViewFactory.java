/*
 * Single-method contract for producing a calendar grid cell, possibly reusing convertView, for a
 * given row, column, day and week start.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    View createView(View convertView, ViewGroup parent, int row, int column, CalendarDay2 calendarDay, CalendarDay2 weekStartDay, boolean isVisibleInViewPager);
}
