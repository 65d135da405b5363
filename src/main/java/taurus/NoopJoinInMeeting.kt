/*
 * Cancelable that joinMeeting returns when a meeting is already active; cancel does nothing.
 */
package taurus

internal object NoopJoinInMeeting : Cancelable {
    override fun cancel() {}
}
