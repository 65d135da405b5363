package com.alibaba.dingtalk.holmes

/**
 * Called by the native recorder with its own debug messages.
 */
interface OnDebugCallback {
    fun onCallback(debugLevel: Int, message: String?)
}
