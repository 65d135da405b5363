/*
 * Draws a watermark over a chat view and redraws it when the view's measured size changes.
 * bindMenuData must run first, because it looks up the conversation that bindView needs; without
 * one, bindView does nothing. bindView draws once after a posted layout pass, and a global layout
 * listener redraws on later changes. lastWidth and lastHeight skip redraws at an unchanged size,
 * and the listener is removed on destroy when the activity is a LifecycleOwner.
 */
package taurus

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

@RegisterPlugin("chat_message_watermark_plugin")
open class WatermarkPlugin : ViewBinder {

    /**
     * Last drawn size. Both start at 0, so a view that still measures 0x0 is not drawn.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var conversation: Conversation? = null

    override fun bindMenuData(data: MenuContext2?) {
        val imService = IMEngine.getIMService(ConversationService::class.java)
        // With no conversation service, conversation becomes null and bindView returns early.
        conversation = imService?.getConversationFromMemory(data?.key)
    }

    override fun bindView(activity: Activity, watermarkView: View) {
        val conv = conversation ?: return
        // Tag 4 uses the secret-chat watermark, and every other tag uses the normal one.
        val watermarkType = if (conv.tag() == 4L) "secretChat" else "chat"
        if (ActivityUtils.isActive(activity)) {
            watermarkView.visibility = View.VISIBLE
            // The posted action runs after the view is measured. For example, a first size of
            // 1080x1920 differs from 0x0, so it draws and stores that size.
            watermarkView.post {
                if (ActivityUtils.isActive(activity)) {
                    if (watermarkView.measuredHeight == lastHeight && watermarkView.measuredWidth == lastWidth) {
                        return@post
                    }
                    lastWidth = watermarkView.measuredWidth
                    lastHeight = watermarkView.measuredHeight
                    EncryptUtil.drawWaterMask(
                        activity,
                        watermarkView,
                        watermarkType
                    )
                }
            }
            // Uses the same size check as the posted action, so a change in either dimension
            // redraws. For example, rotating to 1920x1080 triggers a redraw.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                if (ActivityUtils.isActive(activity)) {
                    if (watermarkView.measuredHeight == lastHeight && watermarkView.measuredWidth == lastWidth) {
                        return@OnGlobalLayoutListener
                    }
                    lastWidth = watermarkView.measuredWidth
                    lastHeight = watermarkView.measuredHeight
                    EncryptUtil.drawWaterMask(
                        activity,
                        watermarkView,
                        watermarkType
                    )
                }
            }
            watermarkView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            // Activities that are not a LifecycleOwner never have the listener removed here.
            if (activity is LifecycleOwner) {
                activity.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        watermarkView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    }
                })
            }
        }
    }
}
