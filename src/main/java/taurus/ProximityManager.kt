/*
 * Starts and stops the proximity sensor controller, reading the feature switch once when the
 * object is first used; with the switch off, start and stop do nothing.
 */
package taurus

object ProximityManager {
    private var featureEnabled = true

    private val proximityHelper = ProximitySensorController().apply {
        setContext(TaurusManager.getApplication())
    }

    init {
        featureEnabled =
            AvMeetingSwitches.getBoolGrayConfig("av_proximity_feature_switch", true)
    }

    fun start() {
        if (!featureEnabled) {
            return
        }
        proximityHelper.start()
    }

    fun stop() {
        if (!featureEnabled) {
            return
        }
        proximityHelper.stop()
    }
}
