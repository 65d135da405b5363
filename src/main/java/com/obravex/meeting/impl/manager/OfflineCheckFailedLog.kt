/*
 * Constant log text for an offline check that found no publisher.
 */
package com.obravex.meeting.impl.manager

internal object OfflineCheckFailedLog : () -> String {
    override fun invoke(): String {
        return "check offline status failed, no publisher"
    }
}
