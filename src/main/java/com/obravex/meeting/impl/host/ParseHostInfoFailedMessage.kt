/*
 * Singleton that supplies one fixed log message for a failed host info parse.
 */
package com.obravex.meeting.impl.host

internal object ParseHostInfoFailedMessage : () -> String {
    override fun invoke(): String {
        return "parse host info failed"
    }
}
