/*
 * Provides a RelativeLayout toolbar that inflates a confirm bar with cancel and confirm buttons
 * and forwards their clicks to actionListener, which may be null, in which case clicks do nothing.
 * The shorter constructors all delegate to the four-argument one, so inflation and wiring happen
 * exactly once per instance.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import taurus.LoadingResources

class TaurusActionSheetToolbar : RelativeLayout {

    var actionListener: ActionListener? = null

    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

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
        LayoutInflater.from(context).inflate(LoadingResources.layout.date_picker_confirm_bar, this)
        // The !! throws if the inflated layout lacks either id, failing at construction rather
        // than on the first click.
        cancelButton = findViewById<TextView>(LoadingResources.id.cancel)!!
        confirmButton = findViewById<TextView>(LoadingResources.id.confirm)!!
        cancelButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                actionListener?.onCancel()
            }
        })
        confirmButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                actionListener?.onConfirm()
            }
        })
    }

    /**
     * A disabled button stops delivering clicks, so onCancel won't fire until the button is
     * re-enabled.
     */
    fun setCancelEnable(enable: Boolean) {
        cancelButton.isEnabled = enable
    }

    fun setConfirmEnable(enable: Boolean) {
        confirmButton.isEnabled = enable
    }

    interface ActionListener {
        fun onCancel()

        fun onConfirm()
    }
}
