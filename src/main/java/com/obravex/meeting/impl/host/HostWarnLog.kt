package com.obravex.meeting.impl.host

/** Log message for a host warning raised by an action. */
internal class HostWarnLog(private val action: String?, private val warnCode: String?, private val warnMsg: String?) :
    Function0<String> {
    /**
     * Any null argument appears as the literal text null here.
     */
    override fun invoke(): String = "reportHostWarn action:$action $warnCode $warnMsg"
}
