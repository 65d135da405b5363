/*
 * A navigator entry view that inflates its own layout, binds its icon, name, badge and delete
 * children, and exposes them to callers. Badges arrive as a count or as text and both go through
 * setBadgeNum, which shows the badge view only for non-empty text. Selection switches the name's
 * colour and fake-bold style.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.taurus.R
import com.taobao.uikit.extend.feature.view.TUrlImageView

class NavigatorExpandItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_MAX_BADGE_NUM = 99
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The number shown with a "+" once a count exceeds DEFAULT_MAX_BADGE_NUM.
     */
    private var maxBadgeNum: Int = DEFAULT_MAX_BADGE_NUM

    private var badgeText: String? = null
    
    lateinit var badgeView : TextView
    lateinit var deleteView: View
    lateinit var nameView : TextView
    lateinit var iconView : TUrlImageView

    init {
        initViews(context)
    }

    private fun setBadgeNum(badgeText: String?) {
        this.badgeText = badgeText
        // Empty or null text clears the badge and removes it from layout with GONE.
        if (this.badgeText != null && !TextUtils.isEmpty(this.badgeText)) {
            badgeView.visibility = View.VISIBLE
            badgeView.text = this.badgeText
        } else {
            badgeView.text = null
            badgeView.visibility = View.GONE
        }
    }

    fun setBadge(badge: Int?) {
        // A null or 0 count hides the badge. A count above 99 shows maxBadgeNum followed by "+",
        // so 150 shows "99+". Any other count, negative ones included, is shown as is.
        val badgeText = if (badge == null || badge == 0) {
            ""
        } else if (badge > DEFAULT_MAX_BADGE_NUM) {
            "$maxBadgeNum+"
        } else {
            "$badge"
        }
        setBadgeNum(badgeText)
    }

    fun setBadge(text: String) {
        setBadgeNum(text)
    }

    private fun initViews(context: Context) {
        // The layout is inflated straight into this view, so the lookups below find its children;
        // each !! throws if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.content_navigator_expand_item_view, this)
        iconView = findViewById<TUrlImageView>(R.id.icon)!!
        nameView = findViewById<TextView>(R.id.name)!!
        badgeView = findViewById<TextView>(R.id.badge)!!
        deleteView = findViewById<View>(R.id.delete)!!
    }

    /**
     * Besides the selected state, this swaps the name's colour and toggles fake bold on its paint.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
            val paint = nameView.paint
            paint.isFakeBoldText = true

        } else {
            nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
            val paint = nameView.paint
            paint.isFakeBoldText = false

        }
    }


}
