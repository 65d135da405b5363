package com.obravex.meeting.api

/**
 * 操作结果回调
 */
interface AMSDKActionCallBack {
    /**
     * 操作成功
     */
    fun onSuccess()

    /**
     * 操作失败
     * @param errCode 错误码（一般为 AMSDKErrorCode 的 name）
     * @param errorMsg 错误信息
     */
    fun onFailed(errCode: String, errorMsg: String?)
}
