/*
 * Stateless supplier of a constant error log line for device messages.
 */
package com.obravex.meeting.impl.manager

internal object DeviceMsgErrorLog : () -> String {
    override fun invoke(): String {
        return "onDeviceMsg error!"
    }
}
