/*
 * A horizontal bar with left and right arrows around a date label. Each arrow steps a held
 * Calendar back or forward by one month or one day, depending on dateType, then redraws the label.
 * The calendar starts at the current time, and setCalendar and getCalendar copy the value in and
 * out so callers never share the held instance. Arrow clicks notify the listener with a copy,
 * while setCalendar and the initial draw only update the text.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.support.annotation.IntDef
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.uikit.datepicker.CalendarSwitcher.CalendarType.Companion.TYPE_DAY_OF_MONTH
import com.alibaba.taurus.uikit.datepicker.CalendarSwitcher.CalendarType.Companion.TYPE_MONTH
import java.util.Calendar
import taurus.LoadingResources as ResIds

class CalendarSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Source-only int constants that restrict dateType and the listener's type argument to these
     * two step units.
     */
    @IntDef(TYPE_MONTH, TYPE_DAY_OF_MONTH)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CalendarType {
        companion object {
            const val TYPE_MONTH = 1
            const val TYPE_DAY_OF_MONTH = 2
        }
    }

    @CalendarType
    private var dateType = TYPE_MONTH
    /**
     * Assigned at the end of init, after the click handlers are attached; the handlers only read
     * it on a later click.
     */
    private lateinit var curCalendar: Calendar
    private val arrowLeft: IconFontImageView
    private val arrowRight: IconFontImageView
    private val dateText: TextView
    var onCalendarChangeListener: OnCalendarChangeListener? = null

    init {
        orientation = HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, ResIds.styleable.CalendarSwitcher, defStyleAttr, defStyleRes)

        a.recycle()

        LayoutInflater.from(context).inflate(ResIds.layout.date_picker_date_switcher, this)

        arrowLeft = findViewById<View>(ResIds.id.arrow_left) as IconFontImageView
        arrowRight = findViewById<View>(ResIds.id.arrow_right) as IconFontImageView
        dateText = findViewById<View>(ResIds.id.date) as TextView

        // Calendar.add rolls over larger fields, so stepping back one month from January gives
        // December of the previous year.
        arrowLeft.setOnClickListener {
            if (TYPE_MONTH == dateType) {
                curCalendar.add(Calendar.MONTH, -1)
            } else {
                curCalendar.add(Calendar.DAY_OF_MONTH, -1)
            }
            updateDisplay(true)
        }
        arrowRight.setOnClickListener {
            if (TYPE_MONTH == dateType) {
                curCalendar.add(Calendar.MONTH, 1)
            } else {
                curCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            updateDisplay(true)
        }

        curCalendar = Calendar.getInstance()
        updateDisplay(false)
    }

    fun getCalendar(): Calendar {
        // Returns a clone so changes made by the caller cannot move the switcher's date without a
        // redraw.
        return curCalendar.clone() as Calendar
    }

    fun setCalendar(calendar: Calendar) {
        // Stores a clone, then redraws without notifying, so programmatic changes do not echo back
        // to the listener.
        this.curCalendar = calendar.clone() as Calendar
        updateDisplay(false)
    }

    private fun updateDisplay(notify: Boolean) {
        val dateString = if (TYPE_MONTH == dateType) {
            String.format(context.getString(ResIds.string.calendar_display_year_month),
                curCalendar.get(Calendar.YEAR),
                curCalendar.get(Calendar.MONTH) + 1)
        } else {
            String.format(context.getString(ResIds.string.calendar_display_year_month),
                curCalendar.get(Calendar.YEAR),
                curCalendar.get(Calendar.MONTH) + 1,
                curCalendar.get(Calendar.DAY_OF_MONTH))
        }
        dateText.text = dateString

        // Only arrow clicks pass notify = true, and the listener receives a fresh copy of the
        // calendar.
        if (notify && null != onCalendarChangeListener) {
            onCalendarChangeListener?.onCalendarChanged(dateType, getCalendar())
        }
    }

    fun setOnCalendarChangeListener2(listener: OnCalendarChangeListener) {
        this.onCalendarChangeListener = listener
    }

    // ---------------Listeners------------------
    interface OnCalendarChangeListener {
        fun onCalendarChanged(@CalendarType type: Int, calendar: Calendar)
    }
}
