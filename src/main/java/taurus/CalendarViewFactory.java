/*
 * Produces the day cell for each grid position, reusing convertView when it can. A day inside
 * DayEventCache's cached range gets a WeatherItemViewHolder when CalendarConfig enables weather.
 * Any other day, and a null date, gets a plain CalendarDayViewHolder. A recycled view is kept only
 * if the holder in its tag is the right kind; otherwise a new holder and view replace it. A
 * non-null date is then bound through bindDay.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class CalendarViewFactory extends CalendarCellAdapter {

    public CalendarViewFactory(Activity activity, boolean isLightTheme, CalendarItemHolder.DateFilter filter, AbstractCalendarCell.OnTimeChangedListener listener) {
        super(activity, isLightTheme, filter, listener);
    }

    @Override
    public View createView(View convertView, ViewGroup parent, int row, int column, CalendarDay2 date, CalendarDay2 weekStartDate, boolean isVisibleInViewPager) {
        View view = convertView;
        final CalendarDayViewHolder viewHolder;
        if (view == null) {
            //是否是缓存范围内的天数
            if (date != null && DayEventCache.getInstance().isInCachedRange(date.getTimeInMillis()) && CalendarConfig.isWeatherEnabled()) {
                viewHolder = new WeatherItemViewHolder(activity, parent, dateFilter);
            } else {
                viewHolder = new CalendarDayViewHolder(activity, parent, dateFilter);
            }
            view = viewHolder.getView();
        } else {
            // The holder is read back from the recycled view's tag, so a convertView must carry a
            // CalendarDayViewHolder tag for this cast to succeed.
            viewHolder = (CalendarDayViewHolder) view.getTag();
            if (date != null && DayEventCache.getInstance().isInCachedRange(date.getTimeInMillis()) && CalendarConfig.isWeatherEnabled()) {
                if (!(viewHolder instanceof WeatherItemViewHolder)) {
                    WeatherItemViewHolder holder = new WeatherItemViewHolder(activity, parent, dateFilter);
                    view = holder.getView();
                    bindDay(row, date, weekStartDate, isVisibleInViewPager, holder);
                    return view;
                }
            } else {
                // An exact class test is needed here: WeatherItemViewHolder extends
                // CalendarDayViewHolder and would pass instanceof, leaving a weather cell on a day
                // without weather.
                if (viewHolder.getClass() != CalendarDayViewHolder.class) {
                    CalendarDayViewHolder holder = new CalendarDayViewHolder(activity, parent, dateFilter);
                    view = holder.getView();
                    if (date == null) {
                        return view;
                    } else {
                        bindDay(row, date, weekStartDate, isVisibleInViewPager, holder);
                        return view;
                    }
                }
            }
        }

        // A null date means an empty grid slot, so the view is returned without binding.
        if (date == null) {
            return view;
        }

        bindDay(row, date, weekStartDate, isVisibleInViewPager, viewHolder);
        return view;
    }

}
