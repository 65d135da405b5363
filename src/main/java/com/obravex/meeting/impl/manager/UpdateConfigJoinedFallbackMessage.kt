/*
 * Supplies a deferred log line reporting that the key's update is skipped once joined.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigJoinedFallbackMessage(
    private val key: String
) : () -> String {
    override fun invoke(): String = "skip updateConfigInternal " + key + ", meeting joined"
}
