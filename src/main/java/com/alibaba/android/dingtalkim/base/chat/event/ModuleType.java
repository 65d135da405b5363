package com.alibaba.android.dingtalkim.base.chat.event;

/**
 * The module a chat event is handled by; each has one handler in the module event dispatcher.
 */
public enum ModuleType {
    IMAGE,
    MESSAGE_ACTION,
    REDPACKETS,
    CMAIL,
    NAMECARD,
    SPACE,
    OA,
    GEO,
    MINIAPP,
    LIVE,
    MEMBER,
    COMMON,
    MICRO_APP,
    PHONE,
    DING,
    TASK,
    MEETING,
    VIDEO,
    FAVORITE,
    ACTIVITY,
    AUDIO,
    FILE,
    SEARCH,
    CONVERSATION,
    ROBOT
}
