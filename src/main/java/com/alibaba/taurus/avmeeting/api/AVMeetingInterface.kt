/*
 * Start, stop and running-state contract, obtained from the SDK service registry through the
 * static getService.
 */
package com.alibaba.taurus.avmeeting.api

import taurus.TaurusSdk

interface AVMeetingInterface {

    fun start()

    fun stop()

    fun isRunning(): Boolean

    companion object {
        @JvmStatic
        fun getService() =  TaurusSdk.getService(AVMeetingInterface::class.java)
    }
}
