package com.alibaba.taurus.cast

import ali.mmpc.pwp.PwpClient
import taurus.CastLogger

/**
 * 释放投屏实例: the SDK's current client is released, so the next initClient gets a fresh one.
 */
internal object ReleaseClientTask : Runnable {
    override fun run() {
        try {
            PwpClient.releaseInstance()
        } catch (e: Exception) {
            CastLogger.logError("ProjectorClientManager", "releaseClient")
        }
    }
}
