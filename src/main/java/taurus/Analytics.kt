package taurus

/**
 * Click analytics of the meeting REST client: a success is tracked as a click, a failure is
 * reported as a status with its error code and message (and the extras) through TraceFacade.
 */
object Analytics {

    @JvmStatic
    fun trackClick(module: String, event: String, extras: Map<String, String>?) {
        TraceFacade.trackClick(module, event, extras)
    }

    @JvmStatic
    @JvmOverloads
    fun trackClick(module: String, event: String, errorCode: String?, errorMsg: String?, extras: Map<String, String>? = null) {
        TraceFacade.reportStatusWithArgs(module, event, errorCode, errorMsg, extras)
    }
}
