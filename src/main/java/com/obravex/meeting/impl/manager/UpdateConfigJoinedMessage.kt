/*
 * Supplies a deferred log line reporting a skipped update for the key once joined.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigJoinedMessage(
    private val key: String
) : () -> String {
    override fun invoke(): String = "skip updateConfigInternal " + key + ", meeting joined"
}
