/*
 * Builds the same skipped-update text as the other joined-meeting messages, for the given key.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigJoinedRetryMessage(
    private val key: String
) : () -> String {
    override fun invoke(): String = "skip updateConfigInternal " + key + ", meeting joined"
}
