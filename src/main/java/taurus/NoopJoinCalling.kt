/*
 * Cancelable that joinMeeting returns when audio focus is refused; cancel does nothing.
 */
package taurus

internal object NoopJoinCalling : Cancelable {
    override fun cancel() {}
}
