/*
 * Switches video effects on or off and sets a virtual background from raw image bytes, given with
 * their size and channel count.
 */
package com.obravex.meeting.api.plugins

/**
 * 视频特效（美颜、虚拟背景）
 */
interface AMSDKVideoEffectManager {

    fun isEnabled(): Boolean

    fun setEnable(enable: Boolean)

    /** 当前设备是否支持 */
    fun isAvailable(): Boolean

    /** 设置虚拟背景，data 为图像数据 */
    fun setVirtualBackground(mode: Int, data: ByteArray?, width: Int, height: Int, channelCount: Int)
}
