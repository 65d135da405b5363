package com.obravex.meeting.impl.host

/** Log message when the host info could not be parsed. */
internal object ParseHostInfoFailedLog : Function0<String> {
    /**
     * A fixed text; no parse error or input is included.
     */
    override fun invoke(): String = "parse host info failed"
}
