package com.obravex.meeting.impl.member

/**
 * 成员设备状态消息类型
 */
enum class AMSDKDeviceMsgType {
    TYPE_ONLINE,
    TYPE_OFFLINE,
    TYPE_MUTE,
    TYPE_VMUTE,
    TYPE_TALKING,
    TYPE_RINGING,
    TYPE_STREAM_READY,
    TYPE_NETWORK_QUALITY;

    /** The constant's name, as logs print it. */
    fun toDesc(): String = name
}
