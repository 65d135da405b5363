/*
 * Receives debug callbacks from the Holmes library and forwards each one as a warning through
 * HolmesLogger, joining the level and message into one line and treating a null message as empty.
 */
package taurus

import com.alibaba.dingtalk.holmes.OnDebugCallback

class HolmesDebugCallback : OnDebugCallback {
    private val logLevel: Int = 40
    private val logLevelText: String = logLevel.toString()
    private val errorTag: String = "holmesError"

    override fun onCallback(debugLevel: Int, message: String?) {
        val logMessage = "debugLevel " + debugLevel + ", message " + (message ?: "")
        HolmesLogger.logWarning(logMessage)
    }
}
