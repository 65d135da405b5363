/*
 * Builds the tab strip for the participant list from a custom tab layout that has a count label
 * next to each title. After setViewPager builds the tabs, it collects each tab's count TextView in
 * page order, so that setMemberCount can write "(n)" into the tab at that index.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.slidingtab.SlidingTabLayout
import taurus.R

class ParticipantListTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlidingTabLayout(context, attrs, defStyleAttr) {

    private val tabCountViews = ArrayList<TextView>(3)

    init {
        setCustomTabView(R.layout.avmeeting_participant_title_tab_item, R.id.member_list_tab_title)
    }

    override fun setViewPager(viewPager: ViewPager?) {
        super.setViewPager(viewPager)
        // Cleared first, so that binding a new pager does not keep views from the old tabs.
        tabCountViews.clear()
        val count = viewPager?.adapter!!.count
        for (i in 0 until count) {
            // Relies on the superclass placing the tab items, in page order, inside a LinearLayout
            // that is its first child.
            val layout = getChildAt(0) as LinearLayout
            val item = layout.getChildAt(i)
            val tabCountView = item.findViewById<TextView>(R.id.member_tab_count)
            tabCountViews.add(tabCountView!!)
        }
    }

    fun setMemberCount(index: Int, count: Int) {
        // Indexes out of range are ignored, and so are calls made before setViewPager.
        if (index >= 0 && index < tabCountViews.size) {
            tabCountViews[index].setText("($count)")
        }
    }
}
