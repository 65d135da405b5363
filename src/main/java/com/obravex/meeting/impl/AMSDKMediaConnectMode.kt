/*
 * Names the side that starts the media link.
 */
package com.obravex.meeting.impl

/**
 * 媒体连接模式：客户端发起或服务端发起
 */
enum class AMSDKMediaConnectMode {
    CLIENT,
    SERVER
}
