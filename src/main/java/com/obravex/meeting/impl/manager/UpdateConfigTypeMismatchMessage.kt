/*
 * Supplies a deferred log line for a skipped update, naming the runtime class of the offending
 * value.
 */
package com.obravex.meeting.impl.manager

internal class UpdateConfigTypeMismatchMessage(
    private val key: String,
    private val value: Any?
) : () -> String {
    override fun invoke(): String {
        // The class comes from the runtime value, so an Int passed as Any? shows as Integer.
        return "skip updateConfigInternal " + key + ", value is null or type mismatch, " +
            value?.javaClass?.simpleName
    }
}
