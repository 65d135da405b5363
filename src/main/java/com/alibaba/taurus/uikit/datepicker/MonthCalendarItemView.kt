/*
 * Draws one day cell of a month calendar from a MonthCalendarItemViewModel. setViewModel stores
 * the model and refreshes the cell straight away, so the text and state flags show the model as it
 * was at that call.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import taurus.MonthCalendarItemViewModel
import taurus.TaurusR
import java.util.Calendar

internal class MonthCalendarItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val dayText: TextView;
    private lateinit var viewModel: MonthCalendarItemViewModel

    init {
        LayoutInflater.from(context).inflate(TaurusR.layout.content_item_month_calendar, this)
        dayText = findViewById<TextView>(TaurusR.id.item_calendar)!!
    }

    fun setViewModel(viewModel: MonthCalendarItemViewModel) {
        this.viewModel = viewModel;
        updateViews();
    }

    /**
     * Reads the lateinit viewModel, so it runs only after setViewModel. The day of month becomes
     * the text, and the model's flags set selected, enabled and activated. For example, the 31st
     * of the month before is shown as "31" with isEnabled false.
     */
    private fun updateViews() {
        dayText.text = viewModel.calendar[Calendar.DAY_OF_MONTH].toString();
        dayText.isSelected = viewModel.isSelected
        dayText.isEnabled = !viewModel.isAcrossMonth
        dayText.isActivated = viewModel.isToday
    }
}
