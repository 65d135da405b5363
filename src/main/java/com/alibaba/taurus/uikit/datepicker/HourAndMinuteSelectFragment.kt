/*
 * Lets the user pick an hour and a minute on two wheels and reports each change through a
 * listener. newInstance puts an optional Calendar in the arguments, and onCreate reads it back or
 * falls back to the current time. onCreateView gives each wheel its adapter, scrolls it to the
 * matching calendar field and writes later selections back into that same Calendar. The listener
 * receives the shared selectedCalendar object itself, not a copy made here, on every change.
 */
package com.alibaba.taurus.uikit.datepicker

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.alibaba.taurus.uikit.widget.wheelview.BaseWheelAdapter
import com.alibaba.taurus.uikit.widget.wheelview.WheelView
import taurus.TaurusR
import java.util.Calendar
import java.util.HashMap

class HourAndMinuteSelectFragment: Fragment() {

    /**
     * Base for the hour and minute adapters. An item's id is its position and getItem yields null,
     * so a row carries nothing but its index.
     */
    abstract class TimeWheelAdapter : BaseWheelAdapter() {
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any? {
            return null
        }
    }

    interface OnTimeChangeListener {
        fun onCalendarChanged(changedTime: Calendar)
    }

    private lateinit var selectedCalendar: Calendar
    private lateinit var hourWheel: WheelView
    private lateinit var minWheel: WheelView
    private var cachedViews: HashMap<Int, View>? = null

    private val hourAdapter = HourAdapter()
    private val minuteAdapter = MinuteAdapter()

    var listener: OnTimeChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // selectedCalendar is only set inside this block, so the fragment needs arguments before
        // onCreate. Without them the lateinit field is still unset when onCreateView reads it, and
        // that read throws.
        arguments?.let {
            selectedCalendar = it.getSerializable("default") as Calendar?
                    ?: Calendar.getInstance()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        var rootView = inflater.inflate(TaurusR.layout.fragment_hour_minute_select, container, false)
        hourWheel = rootView.findViewById<WheelView>(TaurusR.id.wheel_hour)!!
        minWheel = rootView.findViewById<WheelView>(TaurusR.id.wheel_minute)!!

        hourWheel.adapter = hourAdapter;
        // HOUR_OF_DAY runs 0..23, matching the 24 hour rows, so a row's position equals the hour
        // it shows.
        hourWheel.setSelection(selectedCalendar[Calendar.HOUR_OF_DAY])
        hourWheel.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Selecting row 9 sets the shared calendar's hour to 9 before the listener is
                // told.
                selectedCalendar[Calendar.HOUR_OF_DAY] = position;
                listener?.onCalendarChanged(selectedCalendar)
            }
        }

        minWheel.adapter = minuteAdapter
        // MINUTE runs 0..59, matching the 60 minute rows one to one.
        minWheel.setSelection(selectedCalendar[Calendar.MINUTE]);
        minWheel.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Selecting row 45 sets the minute to 45 in place; the hour and date fields stay
                // as they were.
                selectedCalendar[Calendar.MINUTE] = position;
                listener?.onCalendarChanged(selectedCalendar)
            }
        }
        return rootView
    }

    internal fun clearCachedViews() {
        if (cachedViews != null) {
            cachedViews!!.clear();
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews();
    }

    companion object {
        @JvmStatic
        fun newInstance(defaultTime: Calendar?): HourAndMinuteSelectFragment {
            val fragment = HourAndMinuteSelectFragment()

            val bundle = Bundle()
            if (defaultTime != null) {
                bundle.putSerializable("default", defaultTime)
            }

            fragment.arguments = bundle

            return fragment;
        }
    }
}
