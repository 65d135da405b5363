/*
 * Stateless singleton listener that logs a warning under the fragment's tag when playback
 * completes.
 */
package com.alibaba.taurus.avmeeting.live.ui.fragment

import taurus.LiveLogger
import taurus.VideoPlayer2

object CompletionLogger : VideoPlayer2.CompletionListener {
    override fun onCompletion() {
        LiveLogger.warn(MeetingLiveFragment.FRAGMENT_TAG, "meeting complete");
    }
}
