/*
 * A plain Serializable holder of end-of-live counters, handed to onLiveEnded. Every field is a
 * Long that starts at 0.
 */
package com.obravex.meeting.api.live

import java.io.Serializable

/**
 * 直播结束时的统计
 */
class AMSDKLiveStatistics : Serializable {
    /** 消息数 */
    var msgNum: Long = 0
    /** 观看人数 */
    var uvNum: Long = 0
    /** 点赞数 */
    var digNum: Long = 0
    /** 观看次数 */
    var pvNum: Long = 0
    /** 礼物数 */
    var giftCount: Long = 0
    /** 实际发送的消息数 */
    var actualMsgSend: Long = 0
    /** 当前在线人数 */
    var currentOnlineUsers: Long = 0
    /** 在线人数峰值 */
    var peakingCurrentUsers: Long = 0
    /**
     * giftSesame, like every other counter here, stays 0 unless it is set.
     */
    var giftSesame: Long = 0
    /** 评论数 */
    var commentCount: Long = 0
}
