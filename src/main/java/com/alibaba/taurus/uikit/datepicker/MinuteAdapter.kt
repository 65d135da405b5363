/*
 * Fills a minute wheel with 60 rows, each labelled with its minute as two digits. getView inflates
 * or reuses a minute item and writes the label. createEmptyView returns a bare container from the
 * same layout. onBindView sets the label's selected state from the actived flag, while item ids
 * and null items come from TimeWheelAdapter.
 */
package com.alibaba.taurus.uikit.datepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import taurus.TaurusR

internal class MinuteAdapter : HourAndMinuteSelectFragment.TimeWheelAdapter() {

    override fun getCount(): Int {
        return 60
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
                ?: LayoutInflater.from(parent.context)
                        .inflate(TaurusR.layout.item_minute_time_picker, parent, false)
        val minuteView: TextView = view.findViewById<TextView>(TaurusR.id.text_min)!!
        // Pads single digits only: position 5 becomes "05", while position 42 stays "42".
        minuteView.text = if (position < 10) "0$position" else "$position"
        return view;
    }

    /**
     * A view passed in is returned unchanged; otherwise the minute item layout is inflated and
     * emptied, so the result holds no text_min view.
     */
    override fun createEmptyView(view: View?, parent: ViewGroup): View {
        if (view != null) {
            return view;
        }

        val newView: View =
                LayoutInflater.from(parent.context).inflate(TaurusR.layout.item_minute_time_picker,
                        parent,
                        false
                );
        if (newView is ViewGroup) {
            // Drop the inflated children, keeping only the container.
            newView.removeAllViews();
        }
        return newView;
    }

    /**
     * The view must contain text_min, or the !! throws. Only an actived value of exactly 1 marks
     * the label selected, and any other value clears it.
     */
    override fun onBindView(position: Int, actived: Int, view: View) {
        val minuteView: TextView = view.findViewById<TextView>(TaurusR.id.text_min)!!
        minuteView.isSelected = 1 == actived
    }

    /**
     * Every minute position reports itself as disabled.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }
}
