/*
 * Builds a vertical strip with a message window view above a 2-pixel divider, and keeps it as the
 * last child of the container passed to initView. initView must run before getView or onShow,
 * because both read lateinit fields that it sets. Each onShow re-appends the strip at the end of
 * that parent.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.notification.banner.MessageWindowComponent

@RegisterPlugin("chat_session_bottomStickyHeader")
open class BottomStickyHeader : SessionLayoutView {
    private lateinit var rootView: LinearLayout
    private lateinit var messageWindow: MessageWindowComponent
    private lateinit var parent: ViewGroup

    override fun initView(
        activity: Activity,
        viewGroup: ViewGroup,
        sessionLayoutPreloadManager: SessionLayoutPreloadManager
    ) {
        rootView = LinearLayout(activity)
        rootView.orientation = LinearLayout.VERTICAL
        messageWindow = MessageWindowComponent(activity)
        rootView.addView(messageWindow.view)
        val line = View(activity)
        line.setBackgroundColor(activity.resources.getColor(R.color.default_divider_line))
        // The height of 2 is in pixels, not dp, so the divider looks thinner on denser screens.
        rootView.addView(line, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2))
        this.parent = viewGroup
    }

    override fun getView(): View {
        return rootView
    }

    override fun onShow() {
        val view = getView()
        // Removing the view first keeps addView from throwing when the strip is already a child of
        // this parent. When it is not a child, the remove does nothing.
        parent.removeView(view)
        parent.addView(view)
    }

    override fun onHide() {
    }
}
