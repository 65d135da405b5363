package com.obravex.meeting.api

import com.alibaba.fastjson.JSONObject

/**
 * 媒体统计回调（AMSDKMeetingManager.getMediaStats），在主线程回调
 */
interface AMSDKMediaStatusCallBack {
    /**
     * @param completed 是否取到统计
     * @param result 按类型归类的统计，失败时为 null
     */
    fun onCompleted(completed: Boolean, result: JSONObject?)
}
