/*
 * Feeds a month grid in which the first seven cells are weekday headers and every later cell shows
 * viewModels[position - 7]. A new view is inflated on each getView call and convertView is not
 * reused. A click reports the index into viewModels and flips the cell's selected state.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.alibaba.taurus.uikit.datepicker.MonthCalendarItemHeader
import com.alibaba.taurus.uikit.datepicker.MonthCalendarItemView

class MonthCalendarAdapter(private val viewModels: List<MonthCalendarItemViewModel>) :
    BaseAdapter() {

    var listener: OnDayClickListener? = null

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Adds seven header cells ahead of the day cells.
     */
    override fun getCount() = viewModels.size + 7

    override fun getViewTypeCount() = 2

    override fun getItemViewType(position: Int): Int {
        // Positions 0 to 6 give 0 and become headers.
        return if (position / 7 == 0) {
            0
        } else {
            1
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return if (getItemViewType(position) == 0) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_month_calendar_indicator, parent, false)
            (view as MonthCalendarItemHeader).setDay(position)
            view
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_month_calendar, parent, false)
            (view as MonthCalendarItemView).apply {
                setViewModel(viewModels[position - 7])
                setOnClickListener {
                    // Position 10 reports day index 3. The listener runs before the selection
                    // flips.
                    listener?.onDayClick(position - 7)
                    isSelected = !isSelected
                }
            }
        }
    }

    interface OnDayClickListener {
        fun onDayClick(position: Int)
    }
}
