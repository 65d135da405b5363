/*
 * Makes the watermark view visible and draws a watermark on it. The tag depends on whether the
 * activity is a burn-chat session list. Drawing happens once from a posted runnable and again from
 * a global layout listener. Both share the last drawn size, so the watermark is redrawn only when
 * the measured width or height changes. Every path returns early once the activity is no longer
 * active.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

import com.alibaba.android.dingtalkim.activities.BurnChatSessionListActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_sessionlist_watermark_plugin")
open class WatermarkPlugin2 : ViewAttacher {
    override fun attachView(activity: Activity, watermarkView: View) {
        var tag = "chatList"
        if (activity is BurnChatSessionListActivity) {
            tag = "secretChat"
        }

        // This check comes after the tag is chosen but before the view is touched. An inactive
        // activity therefore gets no visibility change and no callbacks.
        if(!ActivityUtils.isActive(activity)) {
            return
        }
        watermarkView.visibility = View.VISIBLE
        // One-element arrays let both anonymous objects read and update the same last drawn size.
        // Both values start at 0.
        var oldMeasureHeight = IntArray(1)
        var oldMeasureWidth = IntArray(1)
        watermarkView.post(object : Runnable {
            override fun run() {
                if(!ActivityUtils.isActive(activity)) {
                    return
                }
                // Example: if the first run measures 1080 by 300, that differs from the initial 0
                // by 0, so the size is recorded and the watermark is drawn. A later pass at the
                // same 1080 by 300 skips drawing. A view still measured at 0 by 0 is never drawn,
                // because it matches the starting values.
                if (watermarkView.measuredHeight == oldMeasureHeight[0] && watermarkView.measuredWidth == oldMeasureWidth[0]) {
                } else {
                    oldMeasureWidth[0] = watermarkView.measuredWidth
                    oldMeasureHeight[0] = watermarkView.measuredHeight
                    EncryptUtil.drawWaterMask(activity, watermarkView, tag)
                }
            }
        })
        // This listener is not removed here. It keeps firing on each global layout of the tree and
        // redraws whenever the size differs from the last one recorded.
        watermarkView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if(!ActivityUtils.isActive(activity)) {
                    return
                }
                if (watermarkView.measuredHeight == oldMeasureHeight[0] && watermarkView.measuredWidth == oldMeasureWidth[0]) {
                } else {
                    oldMeasureWidth[0] = watermarkView.measuredWidth
                    oldMeasureHeight[0] = watermarkView.measuredHeight
                    EncryptUtil.drawWaterMask(activity, watermarkView, tag)
                }
            }
        })
    }
}
