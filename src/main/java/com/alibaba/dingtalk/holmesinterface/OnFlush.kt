package com.alibaba.dingtalk.holmesinterface

/**
 * Called by the native recorder once a flush has written out what it held.
 */
interface OnFlush {
    fun onFlush()
}
