/*
 * Builds, once per manager, a vertical white container holding a 36dp-high search entry with 8dp
 * margins above and below and 16dp at the sides. Tapping the entry opens the complex contact
 * search route, passing empty org type and related org code lists and setting the custom tab flag.
 * If the search layout fails to inflate, a plain TextView with the same click action takes its
 * place.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.util.ArrayList

/**
 * @hide
 */
internal class MainSearchPluginManager(
    private val activity: Activity
) {

    /**
     * Cached after the first createView, so later calls return this same view instead of building
     * a second one.
     */
    private var mRootView: LinearLayout? = null

    fun createView(): View {
        if (mRootView != null) {
            return mRootView!!
        }
        mRootView = LinearLayout(activity)
        mRootView?.orientation = LinearLayout.VERTICAL
        mRootView?.setBackgroundColor(activity.resources.getColor(AppResources9.ColorRes.taurus_standard_color_white))
        // Inflated with attachToRoot set to false, so that addView below attaches it with the
        // margin params.
        val searchView: View = try {
            val view = LayoutInflater.from(activity)
                .inflate(AppResources9.LayoutIds.taurus_home_session_search_view, mRootView, false)
            val searchTV = view.findViewById<TextView>(AppResources9.IdResources.home_session_search_view)
            ViewClickUtil.setThrottledClickListener(searchTV,
                View.OnClickListener { openSearchPage(activity) })
            view
        } catch (e: Exception) {
            ImLog.logInfo(
                "MainSearchPluginManager",
                "inflate failed:",
                e
            )
            //inflate失败时使用TextView兜底
            val view = TextView(activity)
            ViewClickUtil.setThrottledClickListener(view, View.OnClickListener { openSearchPage(activity) })
            view
        }

        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dpToPx(activity, 36f)
        )
        params.topMargin = DensityUtil.dpToPx(activity, 8f)
        params.bottomMargin = DensityUtil.dpToPx(activity, 8f)
        params.leftMargin = DensityUtil.dpToPx(activity, 16f)
        params.rightMargin = DensityUtil.dpToPx(activity, 16f)

        mRootView?.addView(searchView, params)
        return mRootView!!
    }

    /**
     * The activity is passed to navigation as the Context from which the search page is opened.
     */
    private fun openSearchPage(activity: Activity) {
        Router.getInstance().build("/taurussearch/contact_complex_search.html")
            .withStringArrayList("orgTypes", ArrayList())
            .withStringArrayList("relateOrgCodes", ArrayList())
            .withBoolean("custom_tab_ext_enable", true)
            .navigation(activity as Context)
    }

    companion object
}
