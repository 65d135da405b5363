/*
 * No-op cancel handle returned when reportCallStatus gets an empty meetingId.
 */
package taurus

internal object NullMeetingIdHandle : Cancelable {
    override fun cancel() {
    }
}
