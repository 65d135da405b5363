package com.obravex.meeting.api.device

/**
 * 摄像头事件，通过 AMSDKMediaDeviceChangeCallback.onCameraEvent 回调
 */
enum class AMSDKCameraEvent {
    /** 摄像头出错 */
    ERROR,
    /** 摄像头断开 */
    DISCONNECTED,
    /** 切换摄像头失败 */
    SWITCH_FAILED
}
