/*
 * Shows one fixed navigator entry as an inflated layout with icon, name, badge and delete views.
 * bindData fills these views from a NavigatorCombinedItem: it loads a remote icon with the item's
 * drawable or a default image as placeholder, hides the delete view, and passes the badge count to
 * setBadge. Every badge text goes through setBadgeNum, which hides the badge when the text is null
 * or empty. Both setSelected and bindData switch the name color, but only setSelected also toggles
 * fake bold.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.R
import com.taobao.uikit.extend.feature.view.TUrlImageView
import taurus.NavigatorCombinedItem
import taurus.TabTitleProvider

/**
 * 导航固定项
 */
class NavigatorFixedItemView : ConstraintLayout {

    companion object {
        /**
         * Counts above this cap are shown as the cap followed by "+", for example "99+".
         */
        const val DEFAULT_MAX_BADGE_NUM = 99
    }

    /**
     * All five views are assigned in initViews, which every constructor reaches through the
     * three-argument constructor. They are set before any caller can use them.
     */
    lateinit var content: View
    lateinit var iconView: TUrlImageView
    lateinit var nameView: TextView
    lateinit var badgeView: TextView
    lateinit var deleteView: View
    private var badgeNum: String? = null
    private var maxBadgeNum = DEFAULT_MAX_BADGE_NUM

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun setBadgeNum(badgeNum: String?) {
        this.badgeNum = badgeNum
        // Null or "" clears the text and hides the badge. Any other string is shown as is,
        // including "0" when it is passed through setBadge(String).
        if (this.badgeNum == null || this.badgeNum.isNullOrEmpty()) {
            badgeView.text = null
            badgeView.visibility = View.GONE
        } else {
            badgeView.visibility = View.VISIBLE
            badgeView.text = this.badgeNum
        }
    }

    fun setBadge(badgeNum: Int?) {
        // Example mappings: null or 0 becomes "" and the badge is hidden; 150 becomes "99+"; 99
        // stays "99". Negative values such as -3 reach the else branch and are shown as "-3".
        setBadgeNum(when {
            badgeNum == null || badgeNum == 0 -> ""
            badgeNum > maxBadgeNum -> "$maxBadgeNum+"
            else -> "$badgeNum"
        })
    }

    /**
     * The text is not capped or mapped, so any non-empty string is shown.
     */
    fun setBadge(text: String) {
        setBadgeNum(text)
    }

    private fun initViews(context: Context) {
        // The layout is inflated with this view as its root, so its children become children of
        // this view. This must run before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.content_navigator_fixed_item_view, this)
        content = findViewById<View>(R.id.content)!!
        iconView = findViewById<TUrlImageView>(R.id.icon)!!
        nameView = findViewById<TextView>(R.id.name)!!
        badgeView = findViewById<TextView>(R.id.badge)!!
        deleteView = findViewById<View>(R.id.delete)!!
    }

    /**
     * 设置导航项是否选中
     * @param isSelected Boolean
     */
    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        // Fake bold is set on the name view's own paint, so it stays until setSelected(false).
        // bindData never changes it.
        if (isSelected) {
            nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
            val textPaint = nameView.paint
            textPaint.isFakeBoldText = true
        } else {
            nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
            val textPaint = nameView.paint
            textPaint.isFakeBoldText = false
        }
    }

    /**
     * 更新数据对象
     * @param data NavigatorCombinedItem
     */
    fun bindData(data: NavigatorCombinedItem) {
        nameView.text = TabTitleProvider.resolveTabTitle(data.item.id, data.item.name)
        if (data.item.iconUrl != null) {
            // Any exception from setting placeholders or loading the URL is caught and dropped,
            // and the icon keeps whatever it showed before.
            try {
                // The item's drawable serves as both placeholder and error image, so it stays
                // visible while loading and after a failed load. Without it, the default
                // background is used for both.
                if (data.iconDrawable != null) {
                    this.iconView.setPlaceHoldForeground(data.iconDrawable)
                    this.iconView.setErrorDrawable(data.iconDrawable)
                } else {
                    this.iconView.setPlaceHoldImageResId(R.drawable.nav_default_bg)
                    this.iconView.setErrorImageResId(R.drawable.nav_default_bg)
                }
                this.iconView.setImageUrl(data.item.iconUrl)
            } catch (exp: Exception) {
            }
        } else {
            // When there is no URL, the drawable or the default image is set directly, with no
            // loading step.
            if (data.iconDrawable != null) {
                this.iconView.setImageDrawable(data.iconDrawable)
            } else {
                this.iconView.setImageResource(R.drawable.nav_default_bg)
            }
        }
        this.deleteView.visibility = View.GONE
        setBadge(data.badgeNum)
        // Both branches clear any icon animation. Here selection changes only the name color, not
        // the bold state or the view's selected flag.
        if (data.selected) {
            this.nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
            this.iconView.clearAnimation()
        } else {
            this.iconView.clearAnimation()
            this.nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
        }
    }

}
