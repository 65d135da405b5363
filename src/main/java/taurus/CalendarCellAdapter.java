/*
 * Builds or reuses one calendar day cell per call. When no recycled view is given, a fresh
 * CalendarDayViewHolder is inflated; otherwise the holder stored in the view's tag is reused.
 * bindDay then works out the today and selected state, fires the selection listener and binds the
 * holder.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class CalendarCellAdapter extends AbstractCalendarCell {
    /**
     * Set to the holder of whichever cell was most recently bound for today's date.
     */
    private CalendarDayViewHolder dayHolder;

    public CalendarCellAdapter(Activity activity,
                               boolean multiSelect,
                               CalendarItemHolder.DateFilter dateFilter,
                               OnTimeChangedListener listener) {
        super(activity, multiSelect, dateFilter, listener);
    }

    @Override
    public View createView(View convertView,
                           ViewGroup parent,
                           int dayOfWeek,
                           int processMode,
                           CalendarDay2 date,
                           CalendarDay2 selectedDate,
                           boolean selectedDateChanged) {
        CalendarDayViewHolder viewHolder = null;
        View itemView = convertView;
        if (itemView == null) {
            viewHolder = new CalendarDayViewHolder(activity, parent, dateFilter);
            itemView = viewHolder.getView();
        } else {
            // Recycled views carry their holder as the tag, which the CalendarItemHolder
            // constructor sets, so the holder can be recovered without another lookup.
            viewHolder = (CalendarDayViewHolder) itemView.getTag();
        }
        // A null date returns the view without binding, so a recycled cell keeps whatever it
        // showed before.
        if (date == null) {
            return itemView;
        }
        bindDay(dayOfWeek, date, selectedDate, selectedDateChanged, viewHolder);
        return itemView;
    }

    protected void bindDay(int dayOfWeek, CalendarDay2 date,
                           CalendarDay2 selectedDate,
                           boolean selectedDateChanged,
                           CalendarDayViewHolder viewHolder) {
        boolean isToday = CalendarDateUtil.isToday(date);
        boolean isSelected =  CalendarDateUtil.isSameDay(date, selectedDate);

        if (selectionListener != null) {
            // The listener fires only for the cell that matches selectedDate, and only when the
            // caller flags the selection as changed, so rebinding unchanged cells does not notify
            // again.
            if (isSelected && selectedDateChanged) {
                selectionListener.onDateChanged(date.getCalendar().getTimeInMillis());
            }
        }
        if (isToday) {
            dayHolder = viewHolder;
        }
        if (viewHolder != null) {
            viewHolder.bind(multiSelect, dayOfWeek, date, isToday, isSelected);
        }
    }
}
