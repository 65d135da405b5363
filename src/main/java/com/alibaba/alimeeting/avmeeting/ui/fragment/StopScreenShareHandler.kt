/*
 * Confirmation action of the stop dialog that ends screen sharing through the screen share
 * manager, using the application context.
 */
package com.alibaba.alimeeting.avmeeting.ui.fragment

import taurus.ScreenShareManager
import taurus.TaurusManager

internal object StopScreenShareHandler : () -> Unit {
    override fun invoke() {
        ScreenShareManager.stopShareScreen(TaurusManager.getApplication())
    }
}
