/*
 * Supplies a deferred skipped-update log line whose text ends with the value's simple class name.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigTypeMismatchRetryMessage(
    private val key: String,
    private val value: Any?
) : () -> String {
    override fun invoke(): String {
        // A String value ends the text with "String", and null ends it with "null".
        return "skip updateConfigInternal " + key + ", value is null or type mismatch, " +
            value?.javaClass?.simpleName
    }
}
