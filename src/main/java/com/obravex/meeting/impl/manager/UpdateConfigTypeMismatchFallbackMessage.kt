/*
 * Supplies a deferred log line for a skipped update whose value is null or mistyped, ending with
 * the value's class name.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigTypeMismatchFallbackMessage(
    private val key: String,
    private val value: Any?
) : () -> String {
    override fun invoke(): String {
        // For a null value the safe calls yield null, so the text ends in "null".
        return "skip updateConfigInternal " + key + ", value is null or type mismatch, " +
            value?.javaClass?.simpleName
    }
}
