package com.obravex.meeting.api.host

/**
 * 会控消息提示对象
 *
 * @param level 分级等级，LEVEL_URGENT: 紧急，LEVEL_WARN: 警告， LEVEL_NORMAL: 提醒
 * @param senderZh 中文发送者名
 * @param senderEn 英文发送者名
 * @param detailZh 中文提示文案
 * @param detailEn 英文提示文案
 * @param showTimeInSeconds 按照showTimeInSeconds展示时长
 *
 */
class AMSDKRemindMessage(
    val level: Int,
    val senderZh: String?,
    val senderEn: String?,
    val detailZh: String?,
    val detailEn: String?,
    val showTimeInSeconds: Int
) {
    companion object {
        /**
         * Values for level, where a smaller number is more urgent, so 1 is the most pressing and 3
         * the mildest.
         */
        const val LEVEL_URGENT = 1
        const val LEVEL_WARN = 2
        const val LEVEL_NORMAL = 3
    }
}
