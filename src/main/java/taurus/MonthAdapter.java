/*
 * The caller supplies the cells through setMonth and then refreshes the grid. Each bind works out
 * a cell's look from the shown month, the min and max bounds, selectedDate and the highlighted
 * days. A tap on an enabled cell changes selectedDate, marks the whole grid for rebind and then
 * tells the listener. The decorator gets each cell last.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The day grid of the calendar chooser: one cell a day, Monday first, for the weeks that cover the
 * shown month. Days outside the month are grey, days before minDate or after maxDate can't be
 * picked, the selected day is filled with the selected colour and, in scope mode, the rest of its
 * Monday-to-Sunday week with the range colour. Highlighted days (days of the month) show their
 * number in the selected colour.
 */
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.DayHolder> {

    /** Told the day the user tapped, and whether it lies in the shown month. */
    public interface SelectListener {
        void onDateSelected(Calendar date, boolean isInMonth);
    }

    private final Context context;
    private final Calendar minDate;
    private final Calendar maxDate;
    private final boolean scopeMode;
    private final int selectedColor;
    private final int rangeColor;
    private final SelectListener listener;
    private final DayDecorator decorator;
    private final List<Integer> highlightedDays;
    /**
     * The adapter's own list, filled by copying in setMonth, so later changes to the caller's list
     * don't change the cells.
     */
    private final List<Calendar> dates = new ArrayList<>();
    private Calendar month;
    /**
     * Changed by setSelectedDate and by a tap; null means no day is filled.
     */
    private Calendar selectedDate;

    public MonthAdapter(Context context, Calendar selectedDate, Calendar minDate, Calendar maxDate, boolean scopeMode,
            int selectedColor, int rangeColor, SelectListener listener, DayDecorator decorator, List<Integer> highlightedDays) {
        this.context = context;
        this.selectedDate = selectedDate;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.scopeMode = scopeMode;
        this.selectedColor = selectedColor;
        this.rangeColor = rangeColor;
        this.listener = listener;
        this.decorator = decorator;
        this.highlightedDays = highlightedDays;
    }

    /** Shows the given days (the weeks covering month); call notifyDataSetChanged after. */
    public void setMonth(Calendar month, List<Calendar> dates) {
        this.month = month;
        // Cleared first, so a null list leaves an empty grid rather than the previous days.
        this.dates.clear();
        if (dates != null) {
            this.dates.addAll(dates);
        }
    }

    /**
     * Rebinds every cell, because the old and new selection, and in scope mode their weeks, both
     * change colour.
     */
    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
        notifyDataSetChanged();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView dayView = new TextView(context);
        // 40 dp in pixels, truncated by the int cast: density 2.0 gives 80, 1.75 gives 70.
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        dayView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        dayView.setGravity(Gravity.CENTER);
        return new DayHolder(dayView);
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        final Calendar date = dates.get(position);
        // A null month counts every cell as outside the month, so none are black or highlighted.
        final boolean inMonth = month != null && isSameMonth(date, month);
        final boolean enabled = isInRange(date);
        TextView dayView = holder.dayView;
        dayView.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));

        int textColor = inMonth && enabled ? Color.BLACK : Color.LTGRAY;
        // The highlight doesn't check enabled, so an in-month day outside the bounds can still
        // show the selected colour.
        if (inMonth && highlightedDays != null && highlightedDays.contains(date.get(Calendar.DAY_OF_MONTH))) {
            textColor = selectedColor;
        }
        int background = Color.TRANSPARENT;
        // The selected day wins over the week range, so in scope mode it keeps the fill with white
        // text while the other days of its week get rangeColor.
        if (selectedDate != null && isSameDay(date, selectedDate)) {
            background = selectedColor;
            textColor = Color.WHITE;
        } else if (scopeMode && selectedDate != null && isSameWeek(date, selectedDate)) {
            background = rangeColor;
        }
        dayView.setTextColor(textColor);
        dayView.setBackgroundColor(background);
        dayView.setEnabled(enabled);
        // Disabled days get a null listener, so tapping them neither selects nor notifies.
        dayView.setOnClickListener(enabled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = date;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDateSelected(date, inMonth);
                }
            }
        } : null);
        // Runs after every setting above, so the decorator can change the colours, text or
        // listener.
        if (decorator != null) {
            decorator.decorate(dayView, date);
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    private boolean isInRange(Calendar date) {
        // Compares whole days: 09:00 on the min day stays enabled even when minDate is 10:00 that
        // day.
        if (minDate != null && date.before(minDate) && !isSameDay(date, minDate)) {
            return false;
        }
        // The same holds for maxDate, a later hour on the max day still counting as in range; a
        // null bound leaves that side open.
        return maxDate == null || !date.after(maxDate) || isSameDay(date, maxDate);
    }

    private static boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Equal year, month and day number; the time of day is ignored.
        return isSameMonth(a, b) && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    /** Whether both days lie in the same Monday-to-Sunday week. */
    private static boolean isSameWeek(Calendar a, Calendar b) {
        return isSameDay(mondayOf(a), mondayOf(b));
    }

    private static Calendar mondayOf(Calendar day) {
        // A separate Calendar, so walking back leaves the caller's day unchanged.
        Calendar monday = Calendar.getInstance();
        monday.setTime(day.getTime());
        // Steps back a day at a time, at most six steps: a Sunday walks back six days to its
        // Monday, and a Monday stays as it is.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, -1);
        }
        return monday;
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayView;

        DayHolder(TextView dayView) {
            super(dayView);
            this.dayView = dayView;
        }
    }
}
