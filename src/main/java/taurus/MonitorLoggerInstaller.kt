package taurus

import com.alipay.mobile.common.logging.api.LoggerFactory

object MonitorLoggerInstaller {

    // Replaces the current monitor logger with a wrapper around it
    fun install() {
        // The current logger is read before it is replaced so it can be handed to the wrapper.
        val baseMonitorLoggerImpl = LoggerFactory.getMonitorLogger()
        LoggerFactory.setMonitorLogger(MonitorLoggerWrapper(baseMonitorLoggerImpl))
    }

}
