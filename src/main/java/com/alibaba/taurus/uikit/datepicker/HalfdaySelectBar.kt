/*
 * Draws a two-option AM/PM toggle from an inflated layout and marks one option selected, tracking
 * the choice as an int in selectHalfDay. The starting value comes from a styled attribute. User
 * clicks change the value and notify onHalfDaySelectListener, while setHalfDay changes it without
 * notifying. updateSelection is the one place that maps the stored value onto the selected state
 * of the two views.
 */
package com.alibaba.taurus.uikit.datepicker

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.annotation.IntDef
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import taurus.LoadingResources

/**
 * Select bar for half day selection.
 */
class HalfdaySelectBar : LinearLayout {

    /**
     * Source-retained IntDef: it lets lint check that only TYPE_AM or TYPE_PM is passed, and there
     * is no runtime check.
     */
    @IntDef(HalfDayType.TYPE_AM, HalfDayType.TYPE_PM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class HalfDayType {

        companion object {

            /**
             * Half day type AM
             */
            const val TYPE_AM = 0

            /**
             * Half day type PM
             */
            const val TYPE_PM = 1
        }
    }

    var onHalfDaySelectListener : OnHalfDaySelectListener? = null

    /**
     * Holds TYPE_AM or TYPE_PM. The 0 here equals TYPE_AM and is replaced in the constructor by
     * the styled attribute.
     */
    @HalfDayType private var selectHalfDay: Int = 0

    private lateinit var amView : TextView
    private lateinit var pmView : TextView

    /**
     * Each shorter constructor delegates down to the four-argument one, which does all the setup.
     */
    constructor(context: Context)
        : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : this(context, attrs, defStyleAttr, 0)

    /**
     * The four-argument LinearLayout constructor belongs to API 21, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
        : super(context, attrs, defStyleAttr, defStyleRes) {

        // The TypedArray is recycled right after it is read. If the attribute is absent, the bar
        // starts on AM.
        val arr = context.obtainStyledAttributes(attrs, LoadingResources.styleable.HalfdaySelectBar, defStyleAttr, defStyleRes)
        selectHalfDay = arr.getInt(LoadingResources.styleable.HalfdaySelectBar_default_select_half_day, HalfDayType.TYPE_AM)
        arr.recycle()

        orientation = HORIZONTAL
        // Inflating with this as root attaches the layout's children directly to the bar.
        LayoutInflater.from(context).inflate(LoadingResources.layout.content_half_day_select_bar, this)
        amView = findViewById<TextView>(LoadingResources.id.item_am)!!
        pmView = findViewById<TextView>(LoadingResources.id.item_pm)!!
        amView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A click on the option that is already selected does nothing, so the listener
                // hears only real changes.
                if (!v.isSelected) {
                    v.isSelected = true
                    selectHalfDay = HalfDayType.TYPE_AM
                    updateSelection(true)
                }
            }
        })
        pmView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!v.isSelected) {
                    v.isSelected = true
                    selectHalfDay = HalfDayType.TYPE_PM
                    updateSelection(true)
                }
            }
        })
        // Applies the starting value to the views without telling the listener, which cannot have
        // been set yet during construction.
        updateSelection(false)
    }

    @HalfDayType
    fun getSelectHalfDay() : Int {
        return selectHalfDay
    }

    private fun updateSelection(notifyListener: Boolean) {
        // A value other than TYPE_AM or TYPE_PM leaves both views as they were, but that value is
        // still stored, and reported when notifyListener is true.
        when(selectHalfDay) {
            HalfDayType.TYPE_AM -> {
                amView?.isSelected = true
                pmView?.isSelected = false
            }
            HalfDayType.TYPE_PM -> {
                amView?.isSelected = false
                pmView?.isSelected = true
            }
        }
        if (notifyListener) {
            onHalfDaySelectListener?.onHalfDaySelected(selectHalfDay)
        }
    }

    /**
     * Programmatic change: updates the views but never calls onHalfDaySelectListener.
     */
    fun setHalfDay(@HalfDayType halfDay: Int) {
        this.selectHalfDay = halfDay
        updateSelection(false)
    }

    interface OnHalfDaySelectListener {

        /**
         * Called with the new value after a click changes the selection.
         */
        fun onHalfDaySelected(@HalfDayType halfDay: Int)
    }
}
