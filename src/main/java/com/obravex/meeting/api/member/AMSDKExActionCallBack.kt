package com.obravex.meeting.api.member

import com.obravex.meeting.api.AMSDKActionCallBack

interface AMSDKExActionCallBack : AMSDKActionCallBack {

    /**
     * 仅失败回调
     * @param errCode 失败错误码
     * @param errorMsg 失败信息
     * @param relatedClient 操作的目标client
     */
    fun onFailed(errCode: String, errorMsg: String?, relatedClient:AMSDKMeetingClient?)

    /**
     * The default ignores this two-argument failure, so implementers only have to provide the
     * overload that carries relatedClient.
     */
    override fun onFailed(errCode: String, errorMsg: String?) {
        //do nothing
    }


}
