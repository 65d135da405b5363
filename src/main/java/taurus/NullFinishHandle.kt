/*
 * No-op cancel handle returned when finishMeeting finds no meeting UUID.
 */
package taurus

internal object NullFinishHandle : Cancelable {
    override fun cancel() {
    }
}
