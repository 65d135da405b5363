/*
 * Base for calendar cell view factories. It holds the hosting activity, the multi-select flag, the
 * date filter that is passed on to day holders, and an optional listener that subclasses notify
 * with a day's time in milliseconds when the selection changes.
 */
package taurus;

import android.app.Activity;

public abstract class AbstractCalendarCell implements ViewFactory {
    protected final Activity                           activity;
    protected final boolean                            multiSelect;
    protected final CalendarItemHolder.DateFilter      dateFilter;
    protected final OnTimeChangedListener              selectionListener;

    public AbstractCalendarCell(Activity activity,
                                boolean multiSelect,
                                CalendarItemHolder.DateFilter dateFilter,
                                OnTimeChangedListener selectionListener
    ) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.dateFilter = dateFilter;
        this.selectionListener = selectionListener;
    }

    public interface OnTimeChangedListener {
        void onDateChanged(long timeInMillis);
    }
}
