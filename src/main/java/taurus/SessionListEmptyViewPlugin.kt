/*
 * Shows an empty-list placeholder over the session list when touch handling reports scene 1, and
 * removes it again. onListItemTouched creates one RimetListEmptyView on first use and reuses it
 * from then on. With animating true, the view is re-added to the list's grandparent FrameLayout
 * below the header views, and applyEmptyContent chooses its image and text from the current
 * session list type. With animating false, the view is detached and its image cleared. For any
 * scene other than 1, the method returns false and does nothing beyond creating the view.
 */
package taurus

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl

@RegisterPlugin("chat_session_list_empty_view_plugin")
open class SessionListEmptyViewPlugin : ListViewTouchHandler {

    /**
     * Kept across calls, so the same instance is moved rather than rebuilt; it holds the context
     * of the first list it was created for.
     */
    private var mEmptyView: RimetListEmptyView? = null

    override fun onListItemTouched(
        animating: Boolean,
        scene: Int,
        list: ListView
    ): Boolean {
        // 创建空视图
        if (mEmptyView == null) {
            mEmptyView = RimetListEmptyView(list.context)
        }
        if (scene == 1) {
            if (!animating) {
                // 移除空视图
                val viewGroup = mEmptyView?.parent as ViewGroup?
                viewGroup?.removeView(mEmptyView)
                if (mEmptyView != null) {
                    val imageView =
                        mEmptyView?.findViewById<ImageView>(AppResources9.IdResources.image1)
                    // The drawable is cleared while the view is detached, and the view object
                    // itself is kept for the next show.
                    imageView?.setImageDrawable(null)
                }
                return true
            } else {
                // 显示空视图
                val contentView = list.parent.parent as FrameLayout
                // 计算HeaderViews的高度
                val headerCount = list.headerViewsCount
                var headerHeight = 0
                // Adds up the heights of the first headerCount children, counting a missing child
                // as 0. For example, two headers of 120 and 48 px give a top margin of 168.
                for (i in 0 until headerCount) {
                    val headerView = list.getChildAt(i)
                    headerHeight += headerView?.height ?: 0
                }
                // 添加空视图
                contentView.removeView(mEmptyView)
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.topMargin = headerHeight
                contentView.addView(mEmptyView, layoutParams)
                // 生成空视图内容
                applyEmptyContent(scene)

                return true
            }
        }

        return false
    }

    private fun applyEmptyContent(scene: Int) {
        if (mEmptyView == null) {
            return
        }

        if (scene == 1) {
            // 根据会话列表类型设置空视图内容
            when ((IMInterface.getInterfaceImpl() as ModularIMInterfaceImpl).getSessionListType()) {
                0 -> {
                    mEmptyView?.setEmptyImageResource(AppResources9.DrawableRes.icon_todo_empty_logo)
                    mEmptyView?.setEmptyTextContent(AppResources9.StringIds.im_session_list_empty_tips_all)
                }

                1 -> {
                    mEmptyView?.setEmptyImageResource(AppResources9.DrawableRes.icon_todo_empty_logo)
                    mEmptyView?.setEmptyTextContent(AppResources9.StringIds.im_session_list_empty_tips_unread)
                }

                2 -> {
                    mEmptyView?.setEmptyImageResource(AppResources9.DrawableRes.icon_todo_empty_logo)
                    mEmptyView?.setEmptyTextContentSpanStringBuilder(
                        SpannableStringBuilder(
                            TaurusManager.getApplication()
                                .getString(
                                    AppResources9.StringIds.im_session_list_empty_tips_sent,
                                    SentSessionTabLoader.getEmptyTipsValue()
                                )
                        )
                    )
                }

                3 -> {
                    mEmptyView?.setEmptyImageResource(AppResources9.DrawableRes.icon_todo_empty_logo)
                    mEmptyView?.setEmptyTextContentSpanStringBuilder(
                        SpannableStringBuilder(
                            TaurusManager.getApplication()
                                .getString(
                                    AppResources9.StringIds.im_session_list_empty_tips_focus,
                                    FocusSessionTabLoader.getEmptyTipsValue()
                                )
                        )
                    )
                }
            }
        }
    }
}
