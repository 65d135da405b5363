/*
 * Base for settings rows that show a title, a description, optional tips and an ads badge that
 * disappears once the row has been clicked. createView inflates and caches the row, looks up its
 * child views, and picks the ads or arrow layout from a per-item clicked flag kept in shared
 * preferences. It then calls bindItem and installs the click handler. Subclasses supply default
 * visibility, the ads switch, the preference key, the click action and the binding.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView

/**
 * 导航条目插件的基类。
 */
abstract class NavItemPlugin : ChatPanelEntry() {
    /**
     * Child views are set in createView and stay null until then, so the getters below return null
     * before the row is created.
     */
    private var topDivider: View? = null
    private var bottomDivider: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var adsView: AdsView? = null
    private var tipsView: TextView? = null
    /**
     * Clicked flags for every subclass share this one preferences file and are told apart only by
     * the click key.
     */
    private val prefs: SharedPreferences =
        ResourceUtils.getAppContext().getSharedPreferences("new_func_guide_sp", Context.MODE_PRIVATE)

    protected open fun isVisibleByDefault(): Boolean {
        return true
    }

    protected abstract fun shouldShowAds(): Boolean

    protected abstract fun getClickKey(): String?

    protected abstract fun onItemClicked()

    protected abstract fun bindItem()

    protected fun getTitleView(): TextView? {
        return titleView
    }

    protected fun getDescView(): TextView? {
        return descView
    }

    protected fun getTipsView(): TextView? {
        return tipsView
    }

    override fun createView(): View? {
        // Items hidden by default return null on every call and never inflate, so nothing is
        // cached for them.
        if (!isVisibleByDefault()) {
            return null
        }

        contentView?.let { return it }

        contentView = LayoutInflater.from(context.activity).inflate(
            AppResources9.LayoutIds.con_setting_menu_nav_item_plugin, null
        )
        topDivider = contentView!!.findViewById(AppResources9.IdResources.menu_top_divider)
        bottomDivider = contentView!!.findViewById(AppResources9.IdResources.menu_bottom_divider)
        titleView = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_item_title)
        descView = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_item_desc)
        tipsView = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_item_tips)
        adsView = contentView!!.findViewById<AdsView>(AppResources9.IdResources.menu_item_ads_view)
        // Without ads neither layout method runs, so the badge and description keep their inflated
        // layout.
        if (shouldShowAds()) {
            if (hasClicked()) {
                showArrowLayout()
            } else {
                showAdsLayout()
            }
        }

        // bindItem runs after the child views are looked up, so subclasses can fill them through
        // the getters.
        bindItem()
        contentView!!.findViewById<RelativeLayout>(AppResources9.IdResources.rl_menu_item)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClicked()
                    // The subclass action runs first; then, for ads items, the flag is saved and
                    // the badge is swapped for the arrow at once.
                    if (shouldShowAds()) {
                        markClicked()
                        showArrowLayout()
                    }
                }
            })

        return contentView
    }

    private fun hasClicked(): Boolean {
        // The key is built as has_ plus the click key plus _clicked, so a key "x" reads
        // has_x_clicked. A null key gives has_null_clicked, which all null-key items share.
        return prefs.getBoolean("has_" + this.getClickKey() + "_clicked", false)
    }

    private fun markClicked() {
        prefs.edit().putBoolean("has_" + this.getClickKey() + "_clicked", true).apply()
    }

    override fun getLayoutRes(): Int {
        return AppResources9.LayoutIds.con_setting_menu_nav_item_plugin
    }

    /**
     * Shows the badge and places the description directly before it with no margin.
     */
    private fun showAdsLayout() {
        if (adsView != null) {
            adsView!!.visibility = View.VISIBLE
        }
        val lp = descView?.layoutParams as RelativeLayout.LayoutParams?
        lp?.addRule(RelativeLayout.START_OF, AppResources9.IdResources.menu_item_ads_view)
        lp?.leftMargin = DensityUtil.dp2px(context.activity, 0f)
        descView?.layoutParams = lp
    }

    /**
     * Hides the badge and places the description before the arrow with a 4dp margin.
     */
    private fun showArrowLayout() {
        if (adsView != null) {
            adsView!!.visibility = View.GONE
        }
        val lp = descView?.layoutParams as RelativeLayout.LayoutParams?
        lp?.addRule(RelativeLayout.START_OF, AppResources9.IdResources.menu_item_arrow)
        lp?.leftMargin = DensityUtil.dp2px(context.activity, 4f)
        descView?.layoutParams = lp
    }

    companion object {
    }
}
