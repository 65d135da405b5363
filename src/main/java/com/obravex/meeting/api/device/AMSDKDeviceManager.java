/*
 * An abstract contract with no state or code of its own; a concrete manager supplies every
 * operation. It covers camera switching, choosing audio devices and turning the speaker and audio
 * output on or off. It also covers listing present devices and keeping device-change listeners.
 */
package com.obravex.meeting.api.device;

import java.util.List;

/**
 * 会议中的设备管理：摄像头切换、扬声器、音频输出与设备变化监听
 */
public abstract class AMSDKDeviceManager {

    /** 前后摄像头切换 */
    public abstract void switchCamera();

    /** 切换到指定朝向的摄像头 */
    public abstract void switchCamera(AMSDKCameraDeviceFacing facing);

    /** 切换音频输入设备 */
    public abstract void changeAudioInputDevice(AMSDKMediaDevice device);

    /** 切换音频输出设备 */
    public abstract void changeAudioOutputDevice(AMSDKMediaDevice device);

    /** 播放本地音频文件 */
    public abstract void startPlayPath(String filePath);

    /** 打开&关闭扬声器 */
    public abstract void enableSpeaker(boolean enable);

    /** 扬声器是否打开 */
    public abstract boolean isSpeakerEnabled();

    /** 打开&关闭音频输出 */
    public abstract void enableAudioOutput(boolean enable);

    /** 当前存在的设备 */
    public abstract List<AMSDKMediaDevice> getExistDeviceList();

    /**
     * Registers a listener for device changes; it is unregistered through
     * removeMediaDeviceChangeCallBack.
     */
    public abstract void addMediaDeviceChangeCallBack(AMSDKMediaDeviceChangeCallback callback);

    /**
     * Unregisters a listener added through addMediaDeviceChangeCallBack.
     */
    public abstract void removeMediaDeviceChangeCallBack(AMSDKMediaDeviceChangeCallback callback);
}
