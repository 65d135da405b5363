/*
 * Cancelable that createMeeting returns when the microphone is unusable; cancel does nothing.
 */
package taurus

internal object NoopMicUnavailable : Cancelable {
    override fun cancel() {}
}
