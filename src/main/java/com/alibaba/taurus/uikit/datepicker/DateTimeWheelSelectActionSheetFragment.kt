/*
 * Shows a bottom action sheet that hosts one wheel-style TimeSelectFragment, with flags choosing
 * which of year, month, day, hour and minute it shows. The flags and an optional starting Calendar
 * travel through the fragment arguments. onCreate turns the Calendar into selectedCalendar, and
 * onCreateView passes it and the flags to the child. Each pick the child reports replaces
 * selectedCalendar. The toolbar's confirm hands that Calendar to listener, while cancel goes to
 * the inherited cancelListener.
 */
package com.alibaba.taurus.uikit.datepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment
import taurus.LoadingResources
import java.util.Calendar

class DateTimeWheelSelectActionSheetFragment : TaurusActionSheetFragment() {

    private lateinit var toolbar  : TaurusActionSheetToolbar

    private lateinit var selectedCalendar: Calendar

    var listener: OnDateTimeWheelSelectListener? = null

    companion object {

        /**
         * create new instance with default calendar
         */
        @JvmStatic
        fun newInstance(calendar: Calendar? = null,
                        needYear: Boolean = false,
                        needMonth: Boolean = false,
                        needDay: Boolean = false,
                        needHour: Boolean = true,
                        needMinute: Boolean = true) : DateTimeWheelSelectActionSheetFragment {
            // By default only hour and minute are shown. Every flag is stored in the arguments so
            // that onCreateView can read it back later.
            val f = DateTimeWheelSelectActionSheetFragment()

            val args = Bundle()
            if (calendar != null) {
                args.putSerializable("default", calendar)
            }
            args.putBoolean("needYear", needYear)
            args.putBoolean("needMonth", needMonth)
            args.putBoolean("needDay", needDay)
            args.putBoolean("needHour", needHour)
            args.putBoolean("needMinute", needMinute)
            f.arguments = args

            return f
        }
    }

    interface OnDateTimeWheelSelectListener {

        fun onDateTimeSelected(calendar: Calendar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // Falls back to the current time when no starting calendar was given.
            selectedCalendar = bundle.getSerializable("default") as Calendar?
                    ?: Calendar.getInstance()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LoadingResources.layout.fragment_date_time_select, container, false)

        toolbar = view.findViewById<TaurusActionSheetToolbar>(LoadingResources.id.tool_bar)!!
        toolbar.actionListener = object : TaurusActionSheetToolbar.ActionListener {

            override fun onCancel() {
                cancelListener?.onCancel()
                dismiss()
            }

            override fun onConfirm() {
                listener?.onDateTimeSelected(selectedCalendar)
                dismiss()
            }
        }

        // After recreation the child fragment manager may already hold a TimeSelectFragment in the
        // content container, which is then reused; otherwise a new one is built. The getBoolean
        // defaults and the null-argument fallbacks match the newInstance defaults.
        var timeSelectFragment = childFragmentManager.findFragmentById(LoadingResources.id.content) as? TimeSelectFragment
                ?: TimeSelectFragment.newInstance(selectedCalendar,
                        arguments?.getBoolean("needYear", false) ?: false,
                        arguments?.getBoolean("needMonth", false) ?: false,
                        arguments?.getBoolean("needDay", false) ?: false,
                        arguments?.getBoolean("needHour", true) ?: true,
                        arguments?.getBoolean("needMinute", true) ?: true)
        // Set whether the child was reused or newly built, so a restored child also reports to
        // this instance.
        timeSelectFragment.setOnTimeSelectListener(object : TimeSelectFragment.OnTimeSelectListener {
            override fun onTimeSelected(calendar: Calendar) {
                // Replaces the reference instead of copying fields, so confirm returns the
                // Calendar object the child last reported.
                selectedCalendar = calendar
            }
        })
        // Adding only when not yet added keeps a reused child from being placed in the container
        // twice.
        if (!timeSelectFragment.isAdded) {
            childFragmentManager.beginTransaction().add(LoadingResources.id.content, timeSelectFragment).show(timeSelectFragment).commit()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
