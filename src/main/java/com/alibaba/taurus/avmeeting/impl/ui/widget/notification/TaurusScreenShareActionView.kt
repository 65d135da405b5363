/*
 * A frame layout that stays hidden until showAction receives a non-null callback, then shows
 * itself and keeps that callback. Its finish button opens a confirmation dialog, and the callback
 * runs only from the dialog's confirm action. Detaching from the window drops the callback, so
 * later clicks reach nothing until showAction is called again.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget.notification

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import taurus.AppResources4
import taurus.MeetingDialogs
import taurus.MeetingLogger

class TaurusScreenShareActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val tag = "TaurusScreenShareActionView"
    private var actionCallBack: ActionCallBack? = null

    interface ActionCallBack {
        fun onAction()
    }

    fun showAction(callBack: ActionCallBack?) {
        // A null callback leaves visibility unchanged, which is GONE from init unless an earlier
        // call showed the view.
        if (callBack == null) return
        visibility = View.VISIBLE
        actionCallBack = callBack

    }

    init {
        inflate(context, AppResources4.layout.layout_screen_share_action_view, this)
        findViewById<View>(AppResources4.id.tv_finish).setOnClickListener {
            MeetingLogger.logError(tag, "finish click")
            // When the context is not a FragmentActivity, the click is only logged: no dialog
            // appears and no callback runs.
            if (context is FragmentActivity) {
                MeetingDialogs.showScreenShareStartDialog(context) {
                    visibility = View.VISIBLE
                    actionCallBack?.onAction()
                }
            }
        }
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        actionCallBack = null
    }
}
