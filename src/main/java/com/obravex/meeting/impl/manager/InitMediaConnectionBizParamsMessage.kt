/*
 * Supplies a deferred log line that appends the bizParams of an initialization result to a fixed
 * prefix.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.impl.initialize.AMSDKMeetingInitializer

internal class InitMediaConnectionBizParamsMessage(
    private val initResult: AMSDKMeetingInitializer.InitialResult
) : () -> String {
    override fun invoke(): String = "init media connection with bizParams: " + initResult.bizParams
}
