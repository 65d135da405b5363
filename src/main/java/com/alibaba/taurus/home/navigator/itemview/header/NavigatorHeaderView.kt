/*
 * Renders the navigator header, made up of an edit/finish action, a description, two tip badges
 * and an arrow, and forwards taps to an OnHeaderActionListener. State arrives by two routes.
 * updateData replaces the stored data, mode and flags and re-renders everything.
 * onDrawerStateChanged, driven by the drawer, toggles the action area and arrow glyph and rechecks
 * the header tip. Both routes render only from the stored fields, so the header tip's visibility
 * always reflects the latest mode, flag and drawer state, whichever route ran last.
 */
package com.alibaba.taurus.home.navigator.itemview.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

import taurus.TaurusManager

class NavigatorHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), NavigatorDrawerLayout.DrawerStateChangedListener {
    /**
     * While this is null, taps on the action area and the arrow do nothing.
     */
    var onHeaderActionListener: OnHeaderActionListener? = null

    lateinit var actionView: TextView
    lateinit var actionAreaView: View
        private set
    private lateinit var descView: View
    private lateinit var headerTip: View
    private lateinit var actionTip: View
    lateinit var arrow: IconFontImageView
        private set

    private var showHeaderTip: Boolean = false
    private var showActionTip: Boolean = false
    private var selectedItemId: String? = null
    private var fixedData: List<NavigatorItem> = emptyList()
    private var expandData: List<NavigatorItem> = emptyList()
    private var mode: NavigatorMode = NavigatorMode.NORMAL
    private var editable: Boolean = true
    private var state: NavigatorDrawerLayout.State = NavigatorDrawerLayout.State.COLLAPSE

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.content_navigator_header_view, this)

        actionAreaView = findViewById(R.id.action_area)!!
        actionView = findViewById(R.id.action)!!
        descView = findViewById(R.id.desc)!!
        headerTip = findViewById(R.id.tip)!!
        actionTip = findViewById(R.id.action_tip)!!
        findViewById<View>(R.id.action_area)!!.setOnClickListener {
            // In NORMAL mode a tap asks to enter edit mode, and in EDIT mode it asks to exit. Any
            // other mode ignores the tap.
            when (mode) {
                NavigatorMode.NORMAL -> onHeaderActionListener?.onEnterEditMode()
                NavigatorMode.EDIT -> onHeaderActionListener?.onExitEditMode()
                else -> {}
            }
        }
        arrow = findViewById(R.id.indicator_arrow)!!
        arrow.setOnClickListener {
            onHeaderActionListener?.onArrowClick()
        }

        // The first render uses the field defaults: NORMAL mode, editable, both tips hidden,
        // drawer collapsed.
        updateViews()
    }

    /**
     * The progress value is not used; only the target state matters. INVISIBLE keeps the action
     * area's space in the layout, so nothing shifts while the drawer moves. The arrow points down
     * when expanded and up otherwise.
     */
    override fun onDrawerStateChanged(progress: Float, state: NavigatorDrawerLayout.State) {
        if (state == NavigatorDrawerLayout.State.EXPAND) {
            actionAreaView.visibility = View.VISIBLE
            arrow.setIconFont(TaurusManager.getApplication().resources.getString(R.string.taurus_v2_icon_smalldown_fill))
        } else {
            actionAreaView.visibility = View.INVISIBLE
            arrow.setIconFont(TaurusManager.getApplication().resources.getString(R.string.taurus_v2_icon_smallup_fill))
        }

        this.state = state
        updateHeaderTip()
    }

    /**
     * Each argument defaults to the current field, so updateData(mode = NavigatorMode.EDIT)
     * changes only the mode and keeps the rest.
     */
    fun updateData(
        fixedData: List<NavigatorItem> = this.fixedData,
        expandData: List<NavigatorItem> = this.expandData,
        mode: NavigatorMode = this.mode,
        selectedItemId: String? = this.selectedItemId,
        showHeaderTip: Boolean = this.showHeaderTip,
        showActionTip: Boolean = this.showActionTip,
        editable: Boolean = this.editable
    ) {
        this.fixedData = fixedData
        this.expandData = expandData
        this.mode = mode
        this.selectedItemId = selectedItemId
        this.showHeaderTip = showHeaderTip
        this.showActionTip = showActionTip
        this.editable = editable
        updateViews()
    }

    private fun updateViews() {
        actionView.setText(
            if (mode == NavigatorMode.NORMAL) {
                R.string.edit
            } else {
                R.string.finish
            }
        )

        descView.visibility = if (mode == NavigatorMode.NORMAL) {
            INVISIBLE
        } else {
            VISIBLE
        }

        // The selection is looked up only in expandData, so a selected id found only in fixedData
        // leaves the arrow in its normal colour.
        val selectedItem = expandData.find {
            it.id == selectedItemId
        }

        val arrowColor = if (selectedItem != null) {
            TaurusManager.getApplication().resources.getColor(R.color.navigator_line_highlight)
        } else {
            TaurusManager.getApplication().resources.getColor(R.color.navigator_arrow_color)
        }
        arrow.setIconFontColor(arrowColor);

        // Edit mode hides the header tip no matter what the flag or drawer state say.
        if (mode == NavigatorMode.NORMAL) {
            updateHeaderTip()
        } else {
            headerTip.visibility = GONE
        }
        actionTip.visibility = if (showActionTip) {
            VISIBLE
        } else {
            GONE
        }
        // GONE removes the action text from the layout. The surrounding action area keeps its own
        // visibility and click listener.
        actionView.visibility = if (editable) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun updateHeaderTip() {
        // All three must hold: the flag is set, the mode is NORMAL and the drawer is collapsed.
        // Expanding the drawer therefore hides the tip until it collapses again.
        headerTip.visibility = if (showHeaderTip && mode == NavigatorMode.NORMAL && state == NavigatorDrawerLayout.State.COLLAPSE) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * Receives the header's taps: the two mode-switch requests from the action area and arrow
     * taps.
     */
    interface OnHeaderActionListener {
        fun onEnterEditMode()
        fun onExitEditMode()
        fun onArrowClick()
    }


}
