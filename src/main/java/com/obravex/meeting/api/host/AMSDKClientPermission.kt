package com.obravex.meeting.api.host

/**
 * 权益操作权限
 */
open class AMSDKClientPermission(
        /**
         * 是否有解静音麦克风权益
         */
        open val unMuteAudio: Boolean = false,
        /**
         * 是否有解开摄像头权益
         */
        open val unMuteVideo: Boolean = false,
        /**
         * 是否有共享授权权益
         */
        open val share: Boolean = false
)
