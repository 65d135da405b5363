package com.obravex.meeting.impl.host

/** Creates the host callback dispatcher on first use. */
internal object HostCallBackProvider : Function0<AMSDKHostManagerImpl.HostCallBackDispatcher> {
    /**
     * Each invoke builds a new dispatcher, created with a null argument.
     */
    override fun invoke(): AMSDKHostManagerImpl.HostCallBackDispatcher =
        AMSDKHostManagerImpl.HostCallBackDispatcher(null)
}
