/*
 * Cancelable that createMeeting returns when audio focus is refused; cancel does nothing.
 */
package taurus

internal object NoopCallCalling : Cancelable {
    override fun cancel() {}
}
