package com.obravex.meeting.impl.host

/** Log message for an empty local permission detail. */
internal object LocalPermissionEmptyLog : Function0<String> {
    /**
     * A singleton object, since the message needs no captured state.
     */
    override fun invoke(): String = "local permission detail is empty"
}
