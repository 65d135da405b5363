/*
 * Relays media-device events from the meeting SDK to registered callbacks and reports audio-output
 * changes, camera-facing changes and camera errors to trace reporting. In the audio and video
 * handlers the callbacks are notified before anything is reported. Null callbacks are ignored on
 * add and remove. Camera events and audio-output enable changes are not forwarded to the
 * callbacks.
 */
package taurus

import android.text.TextUtils
import com.obravex.meeting.api.device.AMSDKCameraDevice
import com.obravex.meeting.api.device.AMSDKCameraDeviceFacing
import com.obravex.meeting.api.device.AMSDKCameraEvent
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import java.util.concurrent.CopyOnWriteArrayList

internal class MediaDeviceCallbackProxy : AMSDKMediaDeviceChangeCallback {
    private val tag = "MediaDeviceChangeCallbackProxy"

    /**
     * Iteration runs over a snapshot, so a callback may add or remove callbacks while being
     * notified. Duplicates are allowed: adding the same callback twice means it is called twice,
     * and remove deletes one occurrence.
     */
    private val callbacks: MutableList<AMSDKMediaDeviceChangeCallback> = CopyOnWriteArrayList()

    fun addCallback(callback: AMSDKMediaDeviceChangeCallback?) {
        if (callback != null) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: AMSDKMediaDeviceChangeCallback?) {
        if (callback != null) {
            callbacks.remove(callback)
        }
    }

    fun clear() {
        callbacks.clear()
    }

    //是否后置摄像头
    private var backCamera = false

    override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
        for (callback in callbacks) {
            callback.onAudioOutputDeviceChanged(device)
        }
        //上报日志
        val mediaDeviceName: String
        // Bluetooth and USB are named by transport type; any other device counts as "speaker" only
        // when the device manager reports the speaker enabled, and as "receiver" otherwise,
        // including when there is no meeting manager or device manager.
        if (device.transportType === AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH) {
            mediaDeviceName = "bluetooth"
        } else if (device.transportType === AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB) {
            mediaDeviceName = "headphone"
        } else {
            val amsdkMeetingManager = MeetingSessionManager.meetingManager
            if (amsdkMeetingManager != null) {
                val deviceManager = amsdkMeetingManager.deviceManager
                if (deviceManager != null && deviceManager.isSpeakerEnabled) {
                    mediaDeviceName = "speaker"
                } else {
                    mediaDeviceName = "receiver"
                }
            } else {
                mediaDeviceName = "receiver"
            }
        }
        TraceReporter2.reportAudioDeviceChange("output", mediaDeviceName)
    }

    override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
        for (callback in callbacks) {
            callback.onMediaDeviceChange(isAdd, device)
        }
    }

    override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
        for (callback in callbacks) {
            callback.onVideoInputDeviceChanged(device)
        }
        // Non-camera devices and cameras with any other facing are still forwarded but not
        // reported.
        if (device is AMSDKCameraDevice) {
            if (device.facing === AMSDKCameraDeviceFacing.FACING_FRONT) {
                backCamera = false
                TraceReporter2.reportVideoDeviceChange("front_camera")
            } else if (device.facing === AMSDKCameraDeviceFacing.FACING_BACK) {
                backCamera = true
                TraceReporter2.reportVideoDeviceChange("back_camera")
            }
        }
    }

    /**
     * Neither forwarded nor reported.
     */
    override fun onAudioOutputEnableStatusChanged(enable: Boolean) {
    }

    override fun onCameraEvent(event: AMSDKCameraEvent, message: String) {
        // The reason entry is added only when the joined text is non-empty, so the exception event
        // may be sent with an empty map.
        val errorCode = StringUtils4.join(event.name, "+", message)
        MeetingLogger.logError(tag, "onCameraEvent $errorCode")
        val extData = HashMap<String, String>(1)
        if (!TextUtils.isEmpty(errorCode)) {
            extData["reason"] = errorCode!!
        }
        TraceReporter2.reportExceptionEvent("camera_exception", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID(), extData)
    }
}
