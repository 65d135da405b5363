/*
 * Confirmation action of the tip dialog that asks the screen share manager to request capture from
 * the listener's fragment with request code 0x1010.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import taurus.ScreenShareManager

internal class RequestScreenCaptureFallbackHandler(
    private val listener: ActionClickListener
) : () -> Unit {
    override fun invoke() {
        ScreenShareManager.requestScreenCapture(listener.fragment, 0x1010)
    }
}
