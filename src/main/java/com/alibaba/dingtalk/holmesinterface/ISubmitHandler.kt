package com.alibaba.dingtalk.holmesinterface

import taurus.LogListener

/**
 * One handler receives every submission. localPath and extensions may each be null; onSubmitHandled
 * is always given.
 */
interface ISubmitHandler {
    /**
     * Handles a submission of collected logs.
     */
    fun onSubmit(submitType: Int, localPath: String?, spaceUsedMs: Long, success: Boolean, extensions: HolmesContext?, userVisualPush: Boolean, onSubmitHandled: LogListener)
}
