/*
 * A RelativeLayout that inflates the navigator divider layout into itself and keeps references to
 * its indicator and two count text views for callers to update.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.taurus.R

class NavigatorDividerItemView : RelativeLayout {
    lateinit var indicator: View
    lateinit var currentNum: TextView
    lateinit var maxNum: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    /**
     * Every shorter constructor chains to this one, so initViews runs exactly once whichever
     * constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Passing this as root attaches the inflated layout to this view, and the returned root is
        // this view itself.
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.content_navigator_divider_item_view, this
        )
        // The !! makes construction fail if the layout lacks any of these IDs.
        indicator = rootView.findViewById<View>(R.id.indicator)!!
        currentNum = rootView.findViewById<TextView>(R.id.currentNum)!!
        maxNum = rootView.findViewById<TextView>(R.id.maxNum)!!
    }
}
