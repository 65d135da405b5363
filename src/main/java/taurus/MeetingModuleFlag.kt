package taurus

/**
 * Set once the meeting module's activator has registered its services.
 */
object MeetingModuleFlag {
    @JvmStatic
    var enabled = false
}
