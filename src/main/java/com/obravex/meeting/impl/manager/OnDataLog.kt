/*
 * Wraps received data text into an on-data log line when invoked.
 */
package com.obravex.meeting.impl.manager

internal class OnDataLog (
    private val data: String
) : () -> String {
    override fun invoke(): String {
        return "on data $data"
    }
}
