package com.obravex.meeting.api.device

/**
 * 媒体设备变化回调
 */
interface AMSDKMediaDeviceChangeCallback {
    /**
     * [com.obravex.meeting.api.startup.AMSDKInitModule.initAudioInputDevices] 和 [com.obravex.meeting.api.startup.AMSDKInitModule.initVideoInputDevices] 回调。
     *
     * 设备列表发生变化，调用该接口通知上层设备添加或移除某个媒体设备
     *
     * @param isAdd: 是否是添加 `true`: 添加  `false`: 移除
     * @param device 音频输入设备 [com.obravex.meeting.api.device.AMSDKAudioInputDevice] 或者 视频输入设备 [com.obravex.meeting.api.device.AMSDKCameraDevice]
     */
    fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice)

    /**
     * [com.obravex.meeting.api.startup.AMSDKInitModule.initAudioOutputDevice] 回调
     *
     * 音频输出设备发生改变，音频输出设备可为 扬声器和听筒
     *
     * @param device 当前音频输出设备 [com.obravex.meeting.api.device.AMSDKAudioOutputDevice]
     */
    fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice)

    /**
     * [com.obravex.meeting.api.startup.AMSDKInitModule.initAudioOutputDevice] 回调
     *
     * 音频输出(扬声器)是否被静音通知
     *
     * @param enable false：静音 true：不静音
     */
    fun onAudioOutputEnableStatusChanged(enable: Boolean)

    /**
     * [com.obravex.meeting.api.startup.AMSDKInitModule.initVideoInputDevices]回调
     *
     * 视频输入设备发生改变
     *
     * @param device 当前视频输入设备 [com.obravex.meeting.api.device.AMSDKCameraDevice]
     */
    fun onVideoInputDeviceChanged(device: AMSDKMediaDevice)

    /**
     * [com.obravex.meeting.api.startup.AMSDKInitModule.initVideoInputDevices]回调 <br/>
     *  AKMeetingMediaKit获取视频输入硬件设备事件回调
     * @param event [com.obravex.meeting.api.device.AMSDKCameraEvent]            <br/>
     * @param message 相关信息
     */
    fun onCameraEvent(event: AMSDKCameraEvent, message: String) {}
}
