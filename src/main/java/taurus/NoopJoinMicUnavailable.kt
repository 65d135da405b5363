/*
 * Cancelable that joinMeeting returns when the microphone is unusable; cancel does nothing.
 */
package taurus

internal object NoopJoinMicUnavailable : Cancelable {
    override fun cancel() {}
}
