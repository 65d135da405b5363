package com.obravex.meeting.impl.host

/** Log message when the client permission info could not be parsed. */
internal object ParseClientPermissionFailedLog : Function0<String> {
    /**
     * Carries no detail about the input that failed to parse.
     */
    override fun invoke(): String = "parse client permission info failed"
}
