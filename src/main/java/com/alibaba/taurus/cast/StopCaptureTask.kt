/*
 * A Runnable that stops screen capture on whichever thread runs it; stopProjection posts it to the
 * thread pool for non-sync stops.
 */
package com.alibaba.taurus.cast

import taurus.CastLogger

/**
 * 停止投屏
 */
internal object StopCaptureTask : Runnable {
    override fun run() {
        // Does nothing when no client exists; a failure is logged rather than thrown.
        try {
            ProjectorClientManager.client?.stopScreenCapture()
        } catch (e: Exception) {
            CastLogger.logError("ProjectorClientManager", "stopScreenCaptureOnOtherThread")
        }
    }
}
