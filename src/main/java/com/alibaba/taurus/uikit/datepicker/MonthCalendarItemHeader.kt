/*
 * Shows one weekday label at the top of a month calendar. The init block inflates the indicator
 * layout into this RelativeLayout and keeps its TextView. setDay then turns a day index into a
 * string resource through WEEK_MAP and shows that text.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import taurus.TaurusR

internal class MonthCalendarItemHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val headerView: TextView;

    init {
        LayoutInflater.from(context).inflate(TaurusR.layout.content_item_month_calendar_indicator, this)
        headerView = findViewById<TextView>(TaurusR.id.item_calendar_header)!!
    }

    /**
     * dayOfWeek counts from 0 for Sunday up to 6 for Saturday, so 3 shows the Wednesday indicator.
     * An index outside 0..6 finds no entry and leaves the current text as it was.
     */
    fun setDay(dayOfWeek: Int) {
        val daySymbol = WEEK_MAP[dayOfWeek];
        if (daySymbol != null) {
            headerView.text = context.getText(daySymbol)
        }
    }

    companion object {
        /**
         * Seven matches the seven keys of WEEK_MAP, one for each day.
         */
        const val DAYS_OF_WEEK: Int = 7;

        private val WEEK_MAP = mapOf<Int, Int>(
                0 to TaurusR.string.calendar_picker_sunday_indicator,
                1 to TaurusR.string.calendar_picker_monday_indicator,
                2 to TaurusR.string.calendar_picker_tuesday_indicator,
                3 to TaurusR.string.calendar_picker_wednesday_indicator,
                4 to TaurusR.string.calendar_picker_thursday_indicator,
                5 to TaurusR.string.calendar_picker_friday_indicator,
                6 to TaurusR.string.calendar_picker_saturday_indicator
        );
    }
}
