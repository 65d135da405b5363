/*
 * Mutable Serializable holder for one chat message, used by sendChatMessage and onChatMessage;
 * type starts as "plainText", the numbers at 0 and the strings at null.
 */
package com.obravex.meeting.api

import java.io.Serializable

/**
 * 聊天消息
 */
class AMSDKChatMessage : Serializable {
    /**
     * 消息文本
     */
    var text: String? = null
    /**
     * 类型
     */
    var type = "plainText"
    /**
     * 时间戳
     */
    var timestamp: Long = 0

    var identifier: Int = 0

    var originMemberUUID: String? = null
}
