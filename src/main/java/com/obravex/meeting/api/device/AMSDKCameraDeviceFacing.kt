/*
 * Camera facings that switchCamera(facing) takes; UNSPECIFIED names neither side.
 */
package com.obravex.meeting.api.device

/**
 * 摄像头朝向
 */
enum class AMSDKCameraDeviceFacing {
    UNSPECIFIED,
    FACING_FRONT,
    FACING_BACK
}
