/*
 * Reports an unsupported permission request by failing the given AMSDKActionCallBack.
 */
package com.obravex.meeting.impl.host

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode

internal class UnsupportedPermissionRequestCallback(
    private val callBack: AMSDKActionCallBack
) : () -> Unit {
    override fun invoke() {
        // The error code passed is the enum constant's name string, UNEXPECTED_STATUS, and not a
        // numeric value.
        callBack.onFailed(
            AMSDKErrorCode.UNEXPECTED_STATUS.name,
            "unSupport permission request"
        )
    }
}
