package com.obravex.meeting.api.network

/**
 * 宿主提供的网络通道：会议 SDK 通过它调用会议服务端接口（apiName + 参数），结果按 callBack.getType() 解析后回调
 */
interface AMSDKNetworkCallClient {
    fun <T> networkCall(apiName: String, params: Map<String, String?>?, callBack: AMSDKResultCallBack<T>?)
}
