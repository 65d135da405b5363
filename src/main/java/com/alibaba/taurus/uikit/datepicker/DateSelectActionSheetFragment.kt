/*
 * Keeps its own copy of the "default" calendar (now when absent) and hosts a DateSelectFragment in
 * the content container. Each day tapped there copies year, month and date into that copy, so the
 * starting time of day survives. On confirm the toolbar either keeps that time or, with the
 * half-day bar, sets it to 0:00 or 12:00, then hands the copy to listener and dismisses; cancel
 * goes to the inherited cancelListener.
 */
package com.alibaba.taurus.uikit.datepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment
import taurus.LoadingResources
import java.util.Calendar

/**
 * Action sheet for picking one day on a month calendar; with halfDay, a morning/afternoon bar
 * under the calendar picks the half too (the day at 0:00 or 12:00). The picked day goes to
 * listener on confirm.
 */
class DateSelectActionSheetFragment : TaurusActionSheetFragment() {

    /**
     * The one calendar the sheet edits. It is set in onCreate, which runs before onCreateView
     * reads it.
     */
    private lateinit var selectedCalendar: Calendar

    /**
     * Null when halfDay is false; confirm relies on that null to leave the time of day alone.
     */
    private var halfDayBar: HalfdaySelectBar? = null

    /**
     * Held only in this field, not in the arguments Bundle.
     */
    var listener: OnDateSelectListener? = null

    companion object {

        /**
         * create new instance with default calendar; halfDay adds the morning/afternoon bar
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(calendar: Calendar?, halfDay: Boolean = false): DateSelectActionSheetFragment {
            val f = DateSelectActionSheetFragment()
            val args = Bundle()
            // A null calendar leaves "default" out of the arguments, and onCreate then starts from
            // now.
            if (calendar != null) {
                args.putSerializable("default", calendar)
            }
            args.putBoolean("halfDay", halfDay)
            f.arguments = args
            return f
        }
    }

    interface OnDateSelectListener {

        /**
         * Receives the sheet's own selectedCalendar object, not a copy.
         */
        fun onDateSelected(calendar: Calendar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast turns a missing key into null. The clone on the next line keeps the
        // caller's calendar unchanged until confirm.
        val initial = arguments?.getSerializable("default") as Calendar?
        selectedCalendar = (initial ?: Calendar.getInstance()).clone() as Calendar
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LoadingResources.layout.fragment_date_time_select, container, false)

        // Comparing with true treats null arguments as no half-day bar.
        if (arguments?.getBoolean("halfDay") == true) {
            val bar = HalfdaySelectBar(inflater.context)
            // A start hour of 12 or later, such as 14:30, preselects the afternoon; otherwise the
            // bar keeps its own starting choice.
            if (selectedCalendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                bar.setHalfDay(HalfdaySelectBar.HalfDayType.TYPE_PM)
            }
            // Between the calendar page and the toolbar.
            (view as LinearLayout).addView(bar, 1)
            halfDayBar = bar
        }

        // The !! throws if the layout has no tool_bar view.
        val toolbar = view.findViewById<TaurusActionSheetToolbar>(LoadingResources.id.tool_bar)!!
        toolbar.actionListener = object : TaurusActionSheetToolbar.ActionListener {

            override fun onCancel() {
                cancelListener?.onCancel()
                dismiss()
            }

            override fun onConfirm() {
                // A local copy of the mutable property, so the null check holds for the block.
                val bar = halfDayBar
                if (bar != null) {
                    // For example, a day picked while the time is 9:41:30 with afternoon chosen
                    // becomes that day at 12:00:00.000.
                    selectedCalendar.set(Calendar.HOUR_OF_DAY,
                            if (bar.getSelectHalfDay() == HalfdaySelectBar.HalfDayType.TYPE_PM) 12 else 0)
                    selectedCalendar.set(Calendar.MINUTE, 0)
                    selectedCalendar.set(Calendar.SECOND, 0)
                    selectedCalendar.set(Calendar.MILLISECOND, 0)
                }
                listener?.onDateSelected(selectedCalendar)
                dismiss()
            }
        }

        // The child copies selectedCalendar in its own onCreate, so it reaches back here only
        // through the listener below.
        val dateSelectFragment = DateSelectFragment.newInstance(selectedCalendar)
        dateSelectFragment.setDateSelectListener(object : DateSelectFragment.DateSelectListener {

            override fun onDateSelected(calendar: Calendar) {
                // Calendar.set defers recomputing until the next get, so the three fields resolve
                // together. Going from 31 January to 28 February therefore lands on 28 February
                // instead of rolling into March.
                selectedCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                selectedCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                selectedCalendar.set(Calendar.DATE, calendar.get(Calendar.DATE))
            }
        })
        childFragmentManager.beginTransaction().replace(LoadingResources.id.content, dateSelectFragment).commit()

        return view
    }
}
