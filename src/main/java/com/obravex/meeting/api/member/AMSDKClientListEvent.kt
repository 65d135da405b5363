package com.obravex.meeting.api.member

/**
 * 成员列表变化事件
 */
enum class AMSDKClientListEvent {
    /** 初始化成员列表 */
    EVENT_INIT,
    /** 成员加入 */
    EVENT_ADD,
    /** 成员移除 */
    EVENT_REMOVE
}
