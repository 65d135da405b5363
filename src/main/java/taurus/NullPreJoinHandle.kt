/*
 * No-op cancel handle getPreMeetingInfo returns after rejecting an empty meetingCode.
 */
package taurus

internal object NullPreJoinHandle : Cancelable {
    override fun cancel() {
    }
}
