/*
 * No-op cancel handle getMeetingInfo returns after rejecting an empty meetingCode.
 */
package taurus

internal object NullMeetingInfoHandle : Cancelable {
    override fun cancel() {
    }
}
