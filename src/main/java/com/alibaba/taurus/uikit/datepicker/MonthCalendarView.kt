/*
 * Builds a six-week month grid: setCalendar moves a copy of the given date to the first of its
 * month, backs up to Sunday, and creates 42 day cells flagged as outside the month, today or
 * selected. A MonthCalendarAdapter shows the cells, and a day click moves the single selection,
 * refreshes the grid and reports that cell's date to OnCalendarSelectListener. setCalendar must
 * run before the lateinit fields are read, and each call rebuilds both the cells and the adapter.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.GridView
import taurus.MonthCalendarAdapter
import taurus.MonthCalendarItemViewModel
import java.util.Calendar

class MonthCalendarView : GridView {

    lateinit var monthCalendar: Calendar
    lateinit var todayCalendar: Calendar
    lateinit var curSelectCalendar: Calendar
    lateinit var monthCalendarAdapter: MonthCalendarAdapter
    private var selectedRow: Int = 1
    private var selectedColumn: Int = 1
    private var selectedIndex: Int = 1

    var onCalendarSelectListener: OnCalendarSelectListener? = null

    private val dayCells = ArrayList<MonthCalendarItemViewModel>(42)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    fun setCalendar(calendar: Calendar) {
        monthCalendar = calendar.clone() as Calendar
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1)
        todayCalendar = Calendar.getInstance()
        curSelectCalendar = calendar.clone() as Calendar
        // For example, a month whose first day is a Wednesday (DAY_OF_WEEK 4) gives (4 + 6) % 7 =
        // 3, so the grid starts three days earlier, while a Sunday start gives 0.
        val firstDay = monthCalendar.clone() as Calendar
        // Step back to the Sunday that starts the first grid row
        firstDay.add(Calendar.DATE, -((monthCalendar.get(Calendar.DAY_OF_WEEK) + 6) % 7))
        this.dayCells.clear()
        // 42 days always contain the whole month, since at most 6 leading days plus 31 days is 37.
        for (i in 0 until 42) {
            // Cloned before firstDay advances, because without the copy every cell would share one
            // Calendar that ends up past the grid.
            val dayCalendar = firstDay.clone() as Calendar
            val isAcrossMonth = (firstDay.get(Calendar.MONTH) != monthCalendar.get(Calendar.MONTH))
            val isToday = firstDay.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                    && firstDay.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                    && firstDay.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)
            // Compares month and day only; within 42 consecutive days each month/day pair appears
            // once, so at most one cell starts selected.
            val isSelected =
                firstDay.get(Calendar.MONTH) == curSelectCalendar.get(Calendar.MONTH) &&
                        firstDay.get(Calendar.DAY_OF_MONTH) == curSelectCalendar.get(Calendar.DAY_OF_MONTH)
            this.dayCells.add(
                MonthCalendarItemViewModel(
                    dayCalendar,
                    isAcrossMonth,
                    isToday,
                    isSelected
                )
            )
            firstDay.add(Calendar.DATE, 1)
        }

        this.monthCalendarAdapter = MonthCalendarAdapter(dayCells)
        this.monthCalendarAdapter.listener = object : MonthCalendarAdapter.OnDayClickListener {
            override fun onDayClick(position: Int) {
                // Clears every cell first so exactly one stays selected after the tap.
                for (day in dayCells) {
                    day.isSelected = false
                }
                dayCells[position].isSelected = true
                monthCalendarAdapter.notifyDataSetChanged()
                onCalendarSelectListener?.onDateSelected(dayCells[position].calendar)
            }
        }
        this.adapter = this.monthCalendarAdapter
        this.monthCalendarAdapter.notifyDataSetChanged()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    private fun initView() {

    }

    interface OnCalendarSelectListener {
        fun onDateSelected(calendar: Calendar)
    }
}
