package com.obravex.meeting.api.host

/**
 * 基础操作权限
 */
class AMSDKMeetingPermission(
        /**
         * 是否有解静音麦克风权益
         */
        val unMuteAudio: Boolean = false,
        /**
         * 是否有解开摄像头权益
         */
        val unMuteVideo: Boolean = false,
        /**
         * 是否有共享授权权益
         */
        val share: Boolean = false,
        /**
         * 是否有聊天授权权益
         */
        val chat: Boolean = false
)
