/*
 * Callback for the screen share action view that ends the current share through the screen share
 * manager. It passes the application context, not an activity.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import com.alibaba.taurus.avmeeting.impl.ui.widget.notification.TaurusScreenShareActionView
import taurus.ScreenShareManager
import taurus.TaurusManager

/**
 * 停止共享
 */
internal class ScreenShareActionCallback : TaurusScreenShareActionView.ActionCallBack {
    override fun onAction() {
        ScreenShareManager.stopShareScreen(TaurusManager.getApplication())
    }
}
