/*
 * Cancelable that createMeeting returns when a meeting is already active; cancel does nothing.
 */
package taurus

internal object NoopCallInMeeting : Cancelable {
    override fun cancel() {}
}
