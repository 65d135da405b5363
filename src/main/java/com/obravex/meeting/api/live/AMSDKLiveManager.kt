/*
 * Live state is only read here through getters. The one change offered is the watermark setting,
 * whose outcome goes to an optional AMSDKActionCallBack. Live events reach the app through the
 * callback given to setLiveCallBack.
 */
package com.obravex.meeting.api.live

import com.obravex.meeting.api.AMSDKActionCallBack

/**
 * 会议直播管理：直播状态、水印设置与直播事件回调
 */
interface AMSDKLiveManager {

    /** 直播状态 */
    fun getLiveStatus(): Int

    /** 直播开始时间（毫秒） */
    fun getLiveStartedTimeInMills(): Long

    /** 是否允许修改水印设置 */
    fun getModifyWaterMarkEnable(): Boolean

    /** 水印是否打开 */
    fun getWaterMarkOpened(): Boolean

    /**
     * Takes the listener for live start, live end, configuration changes and co-host events.
     */
    fun setLiveCallBack(callback: IAMSDKLiveCallBack)

    /** 打开&关闭直播水印 */
    fun modifyWaterMarkSetting(waterMark: Boolean, callback: AMSDKActionCallBack?)

    /**
     * 直播事件回调
     */
    interface IAMSDKLiveCallBack {
        /** 直播开始 */
        fun onLiveStarted(time: Long)

        /** 直播结束，statistics 为直播统计，解析失败时为 null */
        fun onLiveEnded(statistics: AMSDKLiveStatistics?)

        /** 直播配置变化 */
        fun onConfigChanged(config: String)

        /** 连麦事件 */
        fun onConnectEvent(user: AMSDKLiveUser, event: AMSDKLiveConnectEvent)
    }
}
