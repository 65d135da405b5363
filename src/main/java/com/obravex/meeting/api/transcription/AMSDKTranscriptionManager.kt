/*
 * Controls live captions. open and close report on an action callback, and the getters tell the
 * state and who switched captions on. The callback set by setCallBack hears activation, closing
 * and each new result.
 */
package com.obravex.meeting.api.transcription

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * 会议实时字幕（语音转写）
 */
interface AMSDKTranscriptionManager {

    /** 开启转写 */
    fun open(lang: String, sendMail: Boolean, enableTrain: Boolean, callback: AMSDKActionCallBack?)

    /** 开启转写的成员信息，未开启时为 null */
    fun getActivatorDetail(): AMSDKTranscriptionActivatorDetail?

    fun isOpened(): Boolean

    /** 服务端是否支持 */
    fun isAvailable(): Boolean

    /** 关闭转写 */
    fun close(callback: AMSDKActionCallBack?)

    fun setCallBack(callback: AMSDKTranscriptionCallBack?)

    /**
     * 转写事件回调
     */
    interface AMSDKTranscriptionCallBack {
        /** 转写被开启，client 为开启者 */
        fun onActivated(client: AMSDKMeetingClient?)

        /** 转写被关闭，client 为关闭者 */
        fun onClosed(client: AMSDKMeetingClient?)

        /** 新的转写结果 */
        fun onNewTranscription(result: AMSDKTranscriptionResult)
    }
}
