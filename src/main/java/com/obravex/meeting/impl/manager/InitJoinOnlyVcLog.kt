/*
 * Constant log text for creating the mediaConnectionInitTask in the joinOnlyVC case.
 */
package com.obravex.meeting.impl.manager

internal object InitJoinOnlyVcLog : () -> String {
    override fun invoke(): String {
        return "init meeting, create mediaConnectionInitTask for joinOnlyVC"
    }
}
