/*
 * Stateless singleton listener that logs each video size change, width and height, at debug level
 * under the fragment's tag.
 */
package com.alibaba.taurus.avmeeting.live.ui.fragment

import taurus.LiveLogger
import taurus.VideoPlayer2

object VideoSizeLogger : VideoPlayer2.VideoSizeListener {
    override fun onVideoSizeChanged(width: Int, height: Int) {
        LiveLogger.debug(MeetingLiveFragment.FRAGMENT_TAG, "OnVideoSizeChanged width: $width  height:$height");
    }
}
