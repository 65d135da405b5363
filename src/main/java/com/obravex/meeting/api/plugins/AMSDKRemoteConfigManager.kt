/*
 * Exposes meeting defaults held on the server and lets the host change the audio and video join
 * defaults, with the outcome reported on the callback.
 */
package com.obravex.meeting.api.plugins

import com.obravex.meeting.api.AMSDKActionCallBack

/**
 * 会议远端配置：入会默认静音/关视频、安全水印
 */
interface AMSDKRemoteConfigManager {

    fun getDefaultMuteAudioConfig(): Boolean

    fun getDefaultMuteVideoConfig(): Boolean

    fun getWaterMarkOpenedForSecurity(): Boolean

    /** 修改成员入会时默认的音视频设置 */
    fun updateDefaultAVSetting(muteAudio: Boolean, muteVideo: Boolean, callBack: AMSDKActionCallBack)
}
