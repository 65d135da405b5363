/*
 * Logs the three join config flags in order: without media, with preview, and joinOnlyVc.
 */
package com.obravex.meeting.impl.manager

internal class UpdateJoinConfigLog (
    private val joinWithoutMedia: Boolean,
    private val joinWithPreView: Boolean,
    private val joinOnlyVc: Boolean
) : () -> String {
    override fun invoke(): String {
        return "updateJoinMeetingConfig $joinWithoutMedia $joinWithPreView $joinOnlyVc"
    }
}
