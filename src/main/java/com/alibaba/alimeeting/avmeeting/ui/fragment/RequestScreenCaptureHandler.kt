/*
 * Confirmation action of the seize dialog that requests screen capture from the listener's
 * fragment, using the same 0x1010 request code as the fallback handler.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import taurus.ScreenShareManager

internal class RequestScreenCaptureHandler(
    private val listener: ActionClickListener
) : () -> Unit {
    override fun invoke() {
        ScreenShareManager.requestScreenCapture(listener.fragment, 0x1010)
    }
}
