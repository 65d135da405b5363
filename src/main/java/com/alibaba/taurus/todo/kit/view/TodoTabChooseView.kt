/*
 * Builds a segmented tab strip from a list of titles. The first title goes to a left tab, the last
 * to a right tab, and any titles between them to inflated center tabs. Clicks and programmatic
 * selection both go through paired activate/deactivate helpers that swap text color and
 * background, and the activate helpers also record the chosen title in selectedTitle. The
 * OnTabClickListener is told a position only from onClick, so selectTab and selectTitleTab restyle
 * without notifying it.
 */
package com.alibaba.taurus.todo.kit.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import taurus.TaurusManager
import taurus.R
import taurus.ResourceUtils

class TodoTabChooseView : FrameLayout, View.OnClickListener {
    private var leftText: TextView
    private var rightText: TextView
    private var centerLayout: LinearLayout
    private var wayBackground: LinearLayout
    private var ways: List<String>?
    private var selectedTitle: String? = null
    fun getOnTabClickListener(): OnTabClickListener? {
        return onTabClickListener
    }

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        this.onTabClickListener = onTabClickListener
    }

    private var onTabClickListener: OnTabClickListener? = null

    /**
     * The position is an index into ways: 0 for left, wayCount - 1 for right, and a center tab's
     * tag otherwise.
     */
    interface OnTabClickListener {
        fun onClick(pos: Int)
    }

    /**
     * Layout depends on the count. With one title only the right tab shows, as a single button
     * with no click handling. With two, left and right show and left starts active. With three or
     * more, center tabs are added, and no tab gets the active style here even though selectedTitle
     * holds ways[0].
     */
    constructor(context: Context, ways: List<String>) : super(context) {
        this.ways = ways
        val view = LayoutInflater.from(context).inflate(R.layout.todo_notificaiton_way_view, null, false)
        addView(view)
        leftText = findViewById<TextView>(R.id.tv_notify_left)!!
        centerLayout = findViewById<LinearLayout>(R.id.ll_notify_center)!!
        rightText = findViewById<TextView>(R.id.tv_notify_right)!!
        wayBackground = findViewById<LinearLayout>(R.id.ll_way_bg)!!
        val wayCount = ways.size
        if (wayCount > 0) {
            selectedTitle = ways[0]
        }
        if (wayCount == 1) {
            leftText.visibility = View.INVISIBLE
            centerLayout.visibility = View.GONE
            rightText.visibility = View.VISIBLE
            wayBackground.background = null
            rightText.setBackgroundResource(R.drawable.bg_btn_indicator_single_enable)
            rightText.setTextColor(ResourceUtils.getColor(R.color.taurusColorWhite))
            rightText.text = ways[0]
            leftText.setOnClickListener(null)
            rightText.setOnClickListener(null)
        } else if (wayCount == 2) {
            leftText.visibility = View.VISIBLE
            centerLayout.visibility = View.GONE
            rightText.visibility = View.VISIBLE
            rightText.setBackgroundResource(R.drawable.bg_btn_indicator_right_radius_disable)
            rightText.setTextColor(ResourceUtils.getColor(R.color.taurusColorBlue))
            rightText.text = ways[1]
            activateLeftTab(leftText)
            leftText.setOnClickListener(this)
            rightText.setOnClickListener(this)
        } else if (wayCount >= 3) {
            leftText.visibility = View.VISIBLE
            centerLayout.visibility = View.VISIBLE
            rightText.visibility = View.VISIBLE
            rightText.text = ways[wayCount - 1]
            leftText.text = ways[0]
            // Center tabs hold every way between the first and the last one
            for (i in 2 until wayCount) {
                // For four titles, i runs over 2 and 3, giving center tabs for ways[1] and ways[2]
                // tagged 1 and 2.
                val inflate = LayoutInflater.from(context).inflate(R.layout.include_center_notify_item_view, null, false)
                val textView = inflate.findViewById<View>(R.id.tv_notify_center) as TextView
                textView.text = ways[i - 1]
                textView.tag = i - 1
                textView.setOnClickListener(this)
                centerLayout.addView(inflate)
            }
            leftText.setOnClickListener(this)
            rightText.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Every center tab shares the id tv_notify_center, so they are told apart by tag instead.
        val id = v?.id
        if (id == R.id.tv_notify_left) {
            activateLeftTab(leftText)
            deactivateCenterTabs()
            deactivateRightTab()
            if (onTabClickListener != null) {
                onTabClickListener!!.onClick(0)
            }
        } else if (id == R.id.tv_notify_center) {
            val pos = v?.tag as Int
            deactivateLeftTab(leftText)
            deactivateRightTab()
            val childCount = centerLayout.childCount
            for (i in 0 until childCount) {
                val childAt = centerLayout.getChildAt(i)
                val textView = childAt.findViewById<View>(R.id.tv_notify_center) as TextView
                // Center child i shows ways[i + 1], so the clicked tab is child pos - 1; for
                // example, tag 2 matches child 1.
                if (i == pos - 1) {
                    activateCenterTab(textView)
                } else {
                    deactivateCenterTab(textView)
                }
            }
            selectedTitle = ways!![pos]
            onTabClickListener?.onClick(pos)
        } else if (id == R.id.tv_notify_right) {
            // With a single title the right tab has no listener, so only counts of two or more get
            // here.
            val wayCount = ways!!.size
            if (wayCount == 2) {
                activateRightTab()
                deactivateLeftTab(leftText)
            } else if (wayCount >= 3) {
                activateRightTab()
                deactivateLeftTab(leftText)
                deactivateCenterTabs()
            }
            if (onTabClickListener != null) {
                onTabClickListener!!.onClick(wayCount - 1)
            }
        }
    }

    /**
     * Also rewrites the left text with ways[0] and records it as the selection.
     */
    private fun activateLeftTab(textView: TextView) {
        textView.setTextColor(ResourceUtils.getColor(R.color.taurusColorWhite))
        textView.setBackgroundResource(R.drawable.bg_btn_indicator_left_radius_enable)
        textView.text = ways!![0]
        selectedTitle = ways!![0]
    }

    private fun deactivateLeftTab(textView: TextView) {
        textView.setTextColor(ResourceUtils.getColor(R.color.taurusColorBlue))
        textView.setBackgroundResource(R.drawable.bg_btn_indicator_left_radius_disable)
    }

    private fun activateCenterTab(textView: TextView) {
        textView.setTextColor(ResourceUtils.getColor(R.color.taurusColorWhite))
        textView.setBackgroundColor(TaurusManager.getApplication().getResources().getColor(R.color.taurusColorBlue))
    }

    private fun deactivateCenterTabs() {
        val childCount = centerLayout.childCount
        for (i in 0 until childCount) {
            val textView = centerLayout.getChildAt(i).findViewById<View>(R.id.tv_notify_center) as TextView
            deactivateCenterTab(textView)
        }
    }

    private fun deactivateCenterTab(textView: TextView) {
        textView.setTextColor(ResourceUtils.getColor(R.color.taurusColorBlue))
        textView.setBackgroundColor(TaurusManager.getApplication().getResources().getColor(R.color.taurusColorWhite))
    }

    private fun activateRightTab() {
        rightText.setTextColor(ResourceUtils.getColor(R.color.taurusColorWhite))
        rightText.setBackgroundResource(R.drawable.bg_btn_indicator_right_radius_enable)
        selectedTitle = ways!![ways!!.size - 1]
    }

    /**
     * Removes the background entirely rather than applying a disabled drawable.
     */
    private fun deactivateRightTab() {
        rightText.setTextColor(ResourceUtils.getColor(R.color.taurusColorBlue))
        rightText.setBackground(null)
    }

    /**
     * Only counts of two or more are handled. With two, indexes other than 0 and 1 change nothing.
     * With three or more, an index outside 0..size-1 falls into the center branch, where no child
     * matches, so every tab ends inactive and selectedTitle is unchanged.
     */
    fun selectTab(index: Int) {
        val wayCount = ways!!.size
        if (wayCount == 2) {
            if (index == 0) {
                activateLeftTab(leftText)
                deactivateRightTab()
                // deactivateRightTab left no background, so the bordered disabled drawable from
                // the constructor is put back.
                rightText.setBackgroundResource(R.drawable.bg_btn_indicator_right_radius_disable)
            } else if (index == 1) {
                activateRightTab()
                deactivateLeftTab(leftText)
            }
        } else if (wayCount >= 3) {
            if (index == 0) {
                activateLeftTab(leftText)
                deactivateCenterTabs()
                deactivateRightTab()
            } else if (index == ways!!.size - 1) {
                activateRightTab()
                deactivateLeftTab(leftText)
                deactivateCenterTabs()
            } else {
                deactivateLeftTab(leftText)
                deactivateRightTab()
                val childCount = centerLayout.childCount
                for (i in 0 until childCount) {
                    val textView = centerLayout.getChildAt(i).findViewById<View>(R.id.tv_notify_center) as TextView
                    // This uses the same mapping as onClick, so index 2 activates child 1.
                    if (i == index - 1) {
                        activateCenterTab(textView)
                        selectedTitle = ways!![index]
                    } else {
                        deactivateCenterTab(textView)
                    }
                }
            }
        }
    }

    fun getCurrentSelectedTabTitle(): String? {
        return selectedTitle
    }

    /**
     * Each matching position is selected in turn, so with duplicate titles the last match sets the
     * final styling; an unknown title falls back to tab 0.
     */
    fun selectTitleTab(title: String) {
        var match = false
        for (i in ways!!.indices) {
            if (ways!![i] == title) {
                selectTab(i)
                match = true
            }
        }
        if (!match) {
            selectTab(0)
        }
    }

    /**
     * This returns the first position whose title equals selectedTitle, so duplicates resolve to
     * the earliest one; a null or unmatched title gives 0.
     */
    val selectedIndex: Int
        get() {
            for (i in ways!!.indices) {
                if (ways!![i] == selectedTitle) {
                    return i
                }
            }
            return 0
        }
}
