/*
 * Supplies a deferred log line pairing a config key with its value, which may be null.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigInternalMessage(
    private val key: String,
    private val value: Any?
) : () -> String {
    override fun invoke(): String = "updateConfigInternal " + key + " == " + value
}
