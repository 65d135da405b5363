/*
 * Creates a search view from MainSearchPluginManager and hides it as GONE. Each time onShow runs,
 * the view is re-appended as the last child of the parent given to initView. initView must be
 * called before getView or onShow, because both read lateinit fields that it sets.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_session_topStickyHeader")
open class TopStickyHeader : SessionLayoutView {
    private lateinit var rootView: View
    private lateinit var searchManager: MainSearchPluginManager
    private lateinit var  parent: ViewGroup
    override fun initView(
        activity: Activity,
        parent: ViewGroup,
        sessionLayoutPreloadManager: SessionLayoutPreloadManager
    ) {
        this.parent = parent
        searchManager = MainSearchPluginManager(activity)
        rootView = searchManager.createView()
        // onShow never changes visibility, so the view stays GONE until other code makes it
        // visible.
        rootView.visibility = View.GONE
    }

    override fun getView(): View {
        return rootView
    }

    override fun onShow() {
        // Removing the view first lets it be re-added without addView throwing for a view that
        // already belongs to this parent.
        parent.removeView(rootView)
        parent.addView(rootView)
    }

    override fun onHide() {
    }
}
