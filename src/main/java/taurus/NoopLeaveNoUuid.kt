/*
 * Cancelable that leaveMeeting returns when no meeting UUID is known; cancel does nothing.
 */
package taurus

internal object NoopLeaveNoUuid : Cancelable {
    override fun cancel() {}
}
