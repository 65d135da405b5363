/*
 * Stateless click handler for the switch-camera button: it logs the tap and calls
 * AvCallManager.switchCamera.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.view.View
import taurus.AvCallManager
import taurus.MeetingLogger

internal object SwitchCameraClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        MeetingLogger.logInfo("AVInCallFragment","switch_camera onClick")
        AvCallManager.switchCamera()
    }
}
