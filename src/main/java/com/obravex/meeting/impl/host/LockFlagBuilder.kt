/*
 * Fills the lock-status request body with one boolean lock flag.
 */
package com.obravex.meeting.impl.host

import taurus.JsonBuilder

/** Builder for [AMSDKHostManagerImpl.changeMeetingLockStatus] that sets `appointmentLockFlag`. */
internal class LockFlagBuilder(private val lock: Boolean) : (JsonBuilder) -> Unit {
    /**
     * Writes only this one key into the builder.
     */
    override fun invoke(builder: JsonBuilder) {
        builder["appointmentLockFlag"] = lock
    }
}
