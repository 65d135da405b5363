/*
 * Stateless click handler for the speaker button: it logs the tap under the fragment's tag and
 * calls AvCallManager.switchSpeakerBySdk.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.view.View
import taurus.AvCallManager
import taurus.MeetingLogger

internal object SwitchSpeakerClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        MeetingLogger.logInfo("AVInCallFragment","switch_speaker onClick")

        AvCallManager.switchSpeakerBySdk()
    }
}
