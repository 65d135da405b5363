/*
 * Adapts a PermissionService callback to AbstractPermissionListener: grant goes straight to the
 * callback, while denial and never-ask first run the base listener's handling and then notify the
 * callback.
 */
package com.alibaba.android.taurus.extension.service

import com.alibaba.android.dingtalk.extension.service.PermissionService
import taurus.AbstractPermissionListener

class GrantCallbackWrapper(private val callback: PermissionService.PermissionCallback) : AbstractPermissionListener() {

    override fun grant() {
        callback.grant()
    }

    override fun onDenied() {
        super.onDenied()
        callback.onDenied()
    }

    override fun onNeverAsk() {
        super.onNeverAsk()
        callback.onNeverAsk()
    }
}
