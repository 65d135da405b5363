/*
 * Keeps a snapshot of the device's cameras and audio output routes for a meeting session, turns
 * camera and speaker requests into calls on the meeting manager, and reports device changes to
 * registered callbacks on the main thread. The camera map is rebuilt from Camera2 or the legacy
 * Camera API when the session joins and on every USB attach or detach. The audio map is rebuilt
 * from RTC audio-manager events, which reach this class through the lazily created
 * AudioEventsDelegate. A screen on/off receiver turns the publisher client's speaking state off
 * and back on. initWhenJoin must run before startAutoCameraStatusHandle, because both receiver
 * factories return null while appContext is null.
 */
package com.obravex.meeting.impl.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.AndroidException
import com.alibaba.fastjson.JSON
import com.obravex.mediasdk.device.AMRTCMediaDeviceManager
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager
import com.obravex.meeting.api.device.AMSDKAudioOutputDevice
import com.obravex.meeting.api.device.AMSDKAudioOutputDevicePort
import com.obravex.meeting.api.device.AMSDKCameraDevice
import com.obravex.meeting.api.device.AMSDKCameraDeviceFacing
import com.obravex.meeting.api.device.AMSDKCameraEvent
import com.obravex.meeting.api.device.AMSDKDeviceManager
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import org.webrtc.alimeeting.voiceengine.WebRtcAudioTrack
import taurus.MainThreadScheduler
import taurus.MeetingClientImpl
import taurus.SdkLogger
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet

class AMSDKDeviceManagerImpl(
    private val meetingManger: AMSDKMeetingManagerImpl
) : AMSDKDeviceManager(), AMSDKProguardKeep {
    /**
     * Null until initWhenJoin runs. The receiver factories and unregister calls receive it as
     * given, so with null they register nothing.
     */
    private var appContext: Context? = null
    /**
     * Null whenever USB events are not being watched; set and cleared only by
     * startAutoCameraStatusHandle and stopAutoCameraStatusHandle.
     */
    private var usbDeviceChangeReceiver: UsbDeviceChangeReceiver? = null
    private var screenStatusReceiver: ScreenStatusReceiver? = null

    // 手机摄像头索引与设备信息
    private val mediaDevices = Collections.synchronizedMap(HashMap<String, AMSDKMediaDevice>())

    // 音频输出设备集合
    private val audioDevices = Collections.synchronizedMap(HashMap<String, AMSDKMediaDevice>())

    // 设备变更监听
    private var changeListenerDelegate =
        MediaDeviceChangeNotifier()

    /**
     * Stays null until getAudioEvents is first called; both switchCamera overloads pass this field
     * along, so before then they pass null as the completion callback.
     */
    private var audioEventsDelegate: AudioEventsDelegate? = null

    /**
     * Overwritten on every screen-off, then read on the next screen-on to decide whether speaking
     * should resume.
     */
    private var lastCameraOpenedBeforeScreenOff = false

    /**
     * Only the application context is stored, so the field is not tied to the lifecycle of the
     * caller's activity. The camera scan is posted to the main thread, so mediaDevices stays empty
     * until that task runs.
     */
    fun initWhenJoin(context: Context?) {
        appContext = context?.applicationContext
        MainThreadScheduler.scheduleOnMain {
            updateAllCameraDeviceName(context?.applicationContext)
        }
    }

    companion object {
        private const val TAG = "AMSDKDeviceManager"
    }

    /**
     * Toggles between the config's default front and back cameras. Example: defaults [1, 0] and
     * current 1 switches to 0; current 0 or any other index, such as an external camera 2,
     * switches to front index 1.
     */
    override fun switchCamera() {
        SdkLogger.info(TAG) { "switchCamera " }
        val currentCamera = meetingManger.getCurrentInputCameraIndex()
        // A negative current index means no input camera is known, so the manager is called
        // without an index.
        if (currentCamera < 0) {
            meetingManger.switchCamera(audioEventsDelegate)
        } else {
            val defaultCameraIndex =
                AMRTCMediaDeviceManager.getDefaultCameraIndex(meetingManger.meetingConfigs.meetingCallConfig)
            // Relies on the returned array holding the front index at position 0 and the back
            // index at position 1.
            val frontCameraIndex = defaultCameraIndex[0]
            val backCameraIndex = defaultCameraIndex[1]
            SdkLogger.debug(TAG) {
                "change deviceName defaultCameraIndex $frontCameraIndex, $backCameraIndex  current:$currentCamera"
            }

            if (currentCamera == frontCameraIndex) {
                // 当前是前置摄像头
                meetingManger.switchCamera(backCameraIndex, audioEventsDelegate)
            } else {
                // 后置摄像头
                meetingManger.switchCamera(frontCameraIndex, audioEventsDelegate)
            }
        }
    }

    /**
     * Unregistering first means a second call replaces the receivers instead of leaving two copies
     * of each registered.
     */
    internal fun startAutoCameraStatusHandle() {
        ScreenStatusReceiver.unregister(appContext, screenStatusReceiver)
        UsbDeviceChangeReceiver.unregister(appContext, usbDeviceChangeReceiver)
        usbDeviceChangeReceiver = UsbDeviceChangeReceiver.register(appContext, this)
        screenStatusReceiver = ScreenStatusReceiver.register(appContext, this)
    }

    /**
     * Nulling the fields after unregistering makes later stop calls no-ops, and lets a later start
     * begin from a clean state.
     */
    internal fun stopAutoCameraStatusHandle() {
        ScreenStatusReceiver.unregister(appContext, screenStatusReceiver)
        UsbDeviceChangeReceiver.unregister(appContext, usbDeviceChangeReceiver)
        screenStatusReceiver = null
        usbDeviceChangeReceiver = null
    }

    override fun changeAudioInputDevice(device: AMSDKMediaDevice) {
        // do nothing
    }

    override fun changeAudioOutputDevice(device: AMSDKMediaDevice) {
        // do nothing
    }

    override fun startPlayPath(filePath: String) {
        meetingManger.startPlayAudio(filePath)
    }

    override fun switchCamera(facing: AMSDKCameraDeviceFacing) {
        // Only the first camera in map order whose facing matches triggers a switch. deviceId
        // must parse as an Int, or toInt() throws
        // NumberFormatException.
        for ((_, mediaDevice) in mediaDevices) {
            val cameraFacing = (mediaDevice as? AMSDKCameraDevice)?.facing
            // If no camera has the requested facing, the loop ends without calling the manager and
            // the current camera stays in use.
            if (cameraFacing == facing) {
                val frontCameraIndex = mediaDevice.deviceId.toInt()
                meetingManger.switchCamera(frontCameraIndex, audioEventsDelegate)
                break
            }
        }
    }

    /**
     * The current RTC output state is read only to tag the monitor event and the log line; the
     * speaker change itself is left to the meeting manager.
     */
    override fun enableSpeaker(enable: Boolean) {
        val audioDisableStatus = !getRtcAudioOutputEnableFlag()
        AMSDKMonitor.action(
            "conference",
            if (enable) "speakerUnmute" else "speakerMute",
            mapOf("level" to "info", "audioDisableStatus" to audioDisableStatus.toString())
        )
        SdkLogger.debug(TAG) { "enableSpeaker audioDisableStatus:$audioDisableStatus" }
        meetingManger.enableSpeaker(enable)
    }

    override fun isSpeakerEnabled(): Boolean {
        return meetingManger.isSpeakerEnabled()
    }

    override fun enableAudioOutput(enable: Boolean) {
        /**
         * WebRtcAudioTrack.setSpeakerMute(on) 这个函数名意为开启／关闭扬声器静音
         * 因此接口参数的含义应该是是否开启扬声器静音
         */
        WebRtcAudioTrack.setSpeakerMute(!enable)

        // The state is read back from the RTC layer instead of reusing enable, so the delegate and
        // the callbacks see what the RTC layer actually reports.
        val rtcEnabled = getRtcAudioOutputEnableFlag()
        // While this is false, AudioEventsDelegate drops route changes, so audioDevices keeps its
        // last contents until output is enabled again.
        audioEventsDelegate?.setEnabled(rtcEnabled)
        changeListenerDelegate.notifyAudioOutputEnableStatusChanged(rtcEnabled)
    }

    /**
     * 返回RTC sdk的音频输出开启状态
     */
    private fun getRtcAudioOutputEnableFlag(): Boolean {
        // Returns true when RTC audio output is enabled. It tries the getter first and falls back
        // to reading the static field by reflection when that method does not exist at runtime.
        return try {
            /**
             * WebRtcAudioTrack.getSpeakerMutedState() 这个函数名意为获取当前扬声器是否静音
             * 因此接口返回值的含义意为当前是否静音了扬声器
             * 因此rtc提供的接口返回值和实际对外接口意义相反，因此需要取反操作
             */
            !WebRtcAudioTrack.getSpeakerMutedState()
        } catch (e: NoSuchMethodError) {
            // Reached only on NoSuchMethodError. getBoolean(null) works only because speakerMute
            // is read as a static field.
            try {
                val declaredField = WebRtcAudioTrack::class.java.getDeclaredField("speakerMute")
                declaredField.isAccessible = true
                /**
                 * WebRtcAudioTrack.speakerMute 这个静态变量意为当前扬声器是否静音
                 * 因此接口返回值的含义意为当前是否静音了扬声器
                 * 因此rtc提供的接口返回值和实际对外接口意义相反，因此需要取反操作
                 */
                !(declaredField.getBoolean(null))
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                // If the reflection also fails, output is reported as enabled.
                true
            }
        }
    }

    /**
     * Returns a new list, with cameras first and then audio outputs, so callers can hold or change
     * it without touching the maps.
     */
    override fun getExistDeviceList(): List<AMSDKMediaDevice> {
        val result = ArrayList<AMSDKMediaDevice>()
        result.addAll(mediaDevices.values)
        result.addAll(audioDevices.values)
        return result
    }

    /**
     * The returned set is the live callback set, so this adds to it directly; adding the same
     * callback twice has no effect.
     */
    override fun addMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback) {
        changeListenerDelegate.getCallbacks().add(callback)
    }

    override fun removeMediaDeviceChangeCallBack(callback: AMSDKMediaDeviceChangeCallback) {
        changeListenerDelegate.getCallbacks().remove(callback)
    }

    /**
     * Posts the event to every registered callback on the main thread through the notifier.
     */
    internal fun notifyCameraEvent(event: AMSDKCameraEvent, message: String?) {
        changeListenerDelegate.notifyCameraEvent(event, message)
    }

    /**
     * Attach and detach are handled the same way: the whole camera map is cleared and rescanned
     * from appContext.
     */
    private fun onUsbDeviceChanged(attached: Boolean) {
        updateAllCameraDeviceName(appContext)
    }

    /**
     * Creates the delegate once and returns the same instance after that. It is also the object
     * switchCamera passes to the meeting manager.
     */
    internal fun getAudioEvents(): AMRTCAudioManager.AudioManagerEvents {
        if (audioEventsDelegate == null) {
            audioEventsDelegate = AudioEventsDelegate(this)
        }
        return audioEventsDelegate!!
    }

    /**
     * Turns the publisher's speaking state off at screen-off and back on at screen-on. Example:
     * camera open, screen off sets the flag true and speaking false; screen on then sets speaking
     * true.
     */
    private fun onScreenStatusChange(screenOn: Boolean) {
        val cameraOpen = meetingManger.isCameraOpen()
        SdkLogger.debug(TAG) {
            "screenStatusChange $screenOn $lastCameraOpenedBeforeScreenOff $cameraOpen"
        }
        val publisherClient = meetingManger.publisherClient
        // If the publisher client is not a MeetingClientImpl, client is null and neither branch
        // changes the speaking state.
        val client = publisherClient as? MeetingClientImpl

        if (screenOn) {
            if (lastCameraOpenedBeforeScreenOff) {
                client?.setSpeakingAsync(true, "screenStatusChange", null)
            } else {
                if (meetingManger.isCameraOpen() && client != null) {
                    client.setSpeakingAsync(true, "screenStatusChange", null)
                }
            }
        } else {
            // 在关闭屏幕的时候记录下状态,判断是要恢复还是不恢复摄像头
            lastCameraOpenedBeforeScreenOff = meetingManger.isCameraOpen()
            client?.setSpeakingAsync(false, "screenStatusChange", null)
        }
    }

    /**
     * Every notify method logs first, then posts a loop over the callbacks to the main thread with
     * runOnMainDelayed, so callbacks never run on the caller's thread.
     */
    private inner class MediaDeviceChangeNotifier {
        /**
         * Keeps insertion order and ignores duplicate callbacks. It is copy-on-write, so the
         * posted tasks on the main thread iterate over it while other threads add or remove.
         */
        private val callbacks = CopyOnWriteArraySet<AMSDKMediaDeviceChangeCallback>()

        /**
         * Hands out the live set rather than a copy; add and remove calls through it change who
         * gets later notifications.
         */
        fun getCallbacks(): MutableSet<AMSDKMediaDeviceChangeCallback> {
            return callbacks
        }

        fun notifyAudioOutputDeviceChanged(mediaDevice: AMSDKMediaDevice?) {
            SdkLogger.info(TAG) { "onAudioDeviceChanged ${JSON.toJSONString(mediaDevice)}" }
            // A null device, such as a selected route missing from the available set, is logged
            // but never delivered to callbacks.
            mediaDevice?.let {
                MainThreadScheduler.runOnMainDelayed {
                    for (callback in callbacks) {
                        callback.onAudioOutputDeviceChanged(mediaDevice)
                    }
                }
            }
        }

        fun notifyVideoInputDeviceChanged(mediaDevice: AMSDKMediaDevice) {
            SdkLogger.info(TAG) { "onVideoInputDeviceChanged ${JSON.toJSONString(mediaDevice)}" }
            MainThreadScheduler.runOnMainDelayed {
                for (callback in callbacks) {
                    callback.onVideoInputDeviceChanged(mediaDevice)
                }
            }
        }

        fun notifyAudioOutputEnableStatusChanged(enable: Boolean) {
            SdkLogger.info(TAG) { "onAudioOutputEnableStatusChanged $enable" }
            MainThreadScheduler.runOnMainDelayed {
                for (callback in callbacks) {
                    callback.onAudioOutputEnableStatusChanged(enable)
                }
            }
        }

        fun notifyCameraEvent(event: AMSDKCameraEvent, message: String?) {
            SdkLogger.info(TAG) { "onCameraEvent $event  $message" }
            MainThreadScheduler.runOnMainDelayed {
                for (callback in callbacks) {
                    // A null message reaches callbacks as an empty string.
                    callback.onCameraEvent(event, message ?: "")
                }
            }
        }
    }

    /**
     * Reports screen on and off to the device manager on the main thread, and ignores broadcasts
     * once its registered flag has been cleared.
     */
    private class ScreenStatusReceiver(private val deviceManager: AMSDKDeviceManagerImpl?) :
        BroadcastReceiver() {

        /**
         * Checked in onReceive; unregister sets it to false before asking the context to drop the
         * receiver.
         */
        private var registered = true

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            SdkLogger.info("ScreenStatusReceiver") {
                "onReceiveAction:$action $registered"
            }
            // 注销后仍可能收到广播，直接忽略
            if (!registered) {
                return
            }

            // The action is captured before the post. Actions other than screen on or off do
            // nothing inside the task.
            MainThreadScheduler.runOnMainDelayed {
                if (action == Intent.ACTION_SCREEN_ON) {
                    val deviceManager = this.deviceManager
                    if (deviceManager != null) {
                        deviceManager.onScreenStatusChange(true)
                    } else {
                        SdkLogger.warn("ScreenStatusReceiver") { "skip event as device manager is null" }
                    }
                } else if (action == Intent.ACTION_SCREEN_OFF) {
                    val deviceManager = this.deviceManager
                    if (deviceManager != null) {
                        deviceManager.onScreenStatusChange(false)
                    } else {
                        SdkLogger.warn("ScreenStatusReceiver") { "skip event as device manager is null" }
                    }
                }
            }
        }

        companion object ScreenStatusReceiverFactory {
            fun register(
                context: Context?,
                deviceManager: AMSDKDeviceManagerImpl?
            ): ScreenStatusReceiver? {
                // With no context no receiver is created, and the caller stores null.
                if (context == null) {
                    return null
                }
                val receiver = ScreenStatusReceiver(deviceManager)
                val intentFilter = IntentFilter()
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
                intentFilter.addAction(Intent.ACTION_SCREEN_ON)

                // A registration failure is swallowed, yet the receiver is still returned and
                // marked registered.
                try {
                    context.registerReceiver(receiver, intentFilter)
                } catch (ignored: Exception) {
                }

                receiver.registered = true
                return receiver
            }

            fun unregister(context: Context?, receiver: ScreenStatusReceiver?) {
                if (receiver == null) {
                    return
                }
                // Cleared even when context is null, so the receiver ignores later broadcasts even
                // if it could not be unregistered.
                receiver.registered = false
                if (context == null) {
                    return
                }
                try {
                    context.unregisterReceiver(receiver)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Rescans cameras on the main thread when a USB device is attached or detached. Unlike
     * ScreenStatusReceiver it keeps no registered flag, so it reacts to every broadcast it
     * receives.
     */
    private class UsbDeviceChangeReceiver(private val deviceManager: AMSDKDeviceManagerImpl?) :
        BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == null) {
                return
            }

            if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                // Handle USB connected event
                MainThreadScheduler.runOnMain {
                    val deviceManager = this.deviceManager
                    deviceManager?.onUsbDeviceChanged(true)
                }
            } else if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                MainThreadScheduler.runOnMain {
                    val deviceManager = this.deviceManager
                    deviceManager?.onUsbDeviceChanged(false)
                }
            }
        }

        companion object UsbDeviceChangeReceiverFactory {
            fun register(
                context: Context?,
                deviceManager: AMSDKDeviceManagerImpl?
            ): UsbDeviceChangeReceiver? {
                // With no context no receiver is created, and the caller stores null.
                if (context == null) {
                    return null
                }
                val receiver = UsbDeviceChangeReceiver(deviceManager)
                val intentFilter = IntentFilter()
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)

                // Failures are swallowed and the receiver is returned even if registration threw.
                try {
                    context.registerReceiver(receiver, intentFilter)
                } catch (ignored: Exception) {
                }
                return receiver
            }

            fun unregister(context: Context?, receiver: UsbDeviceChangeReceiver?) {
                if (receiver == null) {
                    return
                }
                // A null context leaves the receiver registered with whatever context it was
                // registered on.
                if (context == null) {
                    return
                }
                try {
                    context.unregisterReceiver(receiver)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Returns false for a null context, below API 21, when any exception is thrown, or when any
     * camera reports the LEGACY hardware level; otherwise true. With no cameras at all the result
     * is true.
     */
    private fun isCamera2Support(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //Devices below Android 5.0 only use Camera 1.0
                false
            } else {
                //At least API 21, Android 5.0
                val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

                //Query all cameras via ID
                val idList = cameraManager.cameraIdList

                // Despite its name, this stays true unless a LEGACY-level camera is found; the
                // loop then sets it to false and stops.
                var isLegacy = true
                var cameraCharacteristics: CameraCharacteristics

                //The loop queries cameras one by one until one of them reports the legacy hardware level
                for (id in idList) {
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                    val facing =
                        cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                    if (facing != null && facing == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        isLegacy = false
                        break
                    }
                }

                // This is the result of the try expression; the catch below turns any exception
                // into false.
                isLegacy

                // True: Camera2.0
                // False: Camera1.0
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            false
        }
    }

    /**
     * Receives camera-switch results and audio route changes from the RTC layer and forwards them
     * to the device manager. The enabled flag gates only audio route changes; switch results are
     * always forwarded.
     */
    private class AudioEventsDelegate(private val deviceManager: AMSDKDeviceManagerImpl?) :
        AMRTCMediaFactory.AMRTCSwitchCameraCallBack, AMRTCAudioManager.AudioManagerEvents {

        /**
         * Starts true and follows enableAudioOutput, which sets it to the RTC output state read
         * back after each change.
         */
        private var enabled: Boolean = true

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        override fun onCameraSwitchCompleted(success: Boolean, index: Int, errMsg: String?) {
            SdkLogger.debug(TAG) { "onCameraSwitchCompleted $success $index, $errMsg" }
            deviceManager?.onCameraSwitchCompleted(success, index, errMsg)
        }

        override fun onAudioDeviceChanged(
            selectedAudioDevice: AMRTCAudioManager.AudioDevice?,
            availableAudioDevices: MutableSet<AMRTCAudioManager.AudioDevice>?
        ) {
            if (enabled) {
                deviceManager?.onAudioOutputChanged(selectedAudioDevice, availableAudioDevices)
            }
        }
    }

    /**
     * Example: success with index 1 looks up key "1". If that key is not in the map, which happens
     * on the Camera2 path when ids are not plain indexes, no change is reported.
     */
    private fun onCameraSwitchCompleted(success: Boolean, index: Int, errMsg: String?) {
        // A success with a negative index reports nothing.
        if (success && index >= 0) {
            val mediaDevice = mediaDevices[index.toString()]
            if (mediaDevice != null) {
                changeListenerDelegate.notifyVideoInputDeviceChanged(mediaDevice)
            }
        }

        // Only failures produce SWITCH_FAILED; a null errMsg reaches callbacks as an empty string.
        if (!success) {
            changeListenerDelegate.notifyCameraEvent(AMSDKCameraEvent.SWITCH_FAILED, errMsg)
        }
    }

    /**
     * Replaces the whole audio map with the reported set, then notifies with the entry whose name
     * matches the selected device.
     */
    private fun onAudioOutputChanged(
        selectedAudioDevice: AMRTCAudioManager.AudioDevice?,
        availableAudioDevices: Set<AMRTCAudioManager.AudioDevice>?
    ) {
        // Cleared first, so a null available set leaves the map empty.
        audioDevices.clear()
        SdkLogger.debug(TAG) { "onAudioOutputChanged ${JSON.toJSONString(selectedAudioDevice)}" }
        if (availableAudioDevices != null) {
            for (device in availableAudioDevices) {
                audioDevices[device.name] = AMSDKAudioOutputDevice(
                    deviceId = "-1",
                    deviceName = device.name,
                    transportType = getAudioDeviceTransportType(device),
                    outputPort = getAudioDevicePort(device)
                )
            }
        }

        // A null selection, or one not among the available devices, gives null, and the notifier
        // then skips delivery.
        val currentBox = audioDevices[selectedAudioDevice?.name]
        changeListenerDelegate.notifyAudioOutputDeviceChanged(currentBox)
    }

    /**
     * Wired headsets are reported as USB and Bluetooth as Bluetooth; earpiece, speakerphone and
     * any other value are reported as built-in.
     */
    private fun getAudioDeviceTransportType(device: AMRTCAudioManager.AudioDevice): AMSDKMediaDeviceTransportType {
        return when (device) {
            AMRTCAudioManager.AudioDevice.EARPIECE -> {
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
            }
            AMRTCAudioManager.AudioDevice.SPEAKER_PHONE -> {
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
            }
            AMRTCAudioManager.AudioDevice.WIRED_HEADSET -> {
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB
            }
            AMRTCAudioManager.AudioDevice.BLUETOOTH -> {
                // 区分USB耳机和蓝牙耳机
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH
            }
            else -> {
                AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BUILT_IN
            }
        }
    }

    /**
     * Only earpiece and speakerphone get a specific port (RECEIVER and SPEAKER); every other
     * device is UNSPECIFIED.
     */
    private fun getAudioDevicePort(device: AMRTCAudioManager.AudioDevice): AMSDKAudioOutputDevicePort {
        return when (device) {
            AMRTCAudioManager.AudioDevice.EARPIECE -> {
                AMSDKAudioOutputDevicePort.RECEIVER
            }
            AMRTCAudioManager.AudioDevice.SPEAKER_PHONE -> {
                AMSDKAudioOutputDevicePort.SPEAKER
            }
            AMRTCAudioManager.AudioDevice.WIRED_HEADSET -> {
                AMSDKAudioOutputDevicePort.UNSPECIFIED
            }
            AMRTCAudioManager.AudioDevice.BLUETOOTH -> {
                AMSDKAudioOutputDevicePort.UNSPECIFIED
            }
            else -> {
                AMSDKAudioOutputDevicePort.UNSPECIFIED
            }
        }
    }

    /**
     * Rebuilds mediaDevices from scratch on every call. Each camera is keyed by its id, and the id
     * also serves as its device name.
     */
    private fun updateAllCameraDeviceName(context: Context?) {
        // Cleared before the scan, so if the scan exits early or throws the map stays empty or
        // only partly filled.
        mediaDevices.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCamera2Support(context)) {
            // If no CameraManager is available the method returns with the map already cleared.
            val manager = (context?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager) ?: return
            try {
                val cameraIdList = manager.cameraIdList
                var chars: CameraCharacteristics?
                var facing: Int?
                for (id in cameraIdList) {
                    chars = manager.getCameraCharacteristics(id)
                    facing = chars.get(CameraCharacteristics.LENS_FACING)
                    // Only LENS_FACING_FRONT maps to front; back, external, or a missing facing
                    // value all map to FACING_BACK.
                    val mediaDevice = if (facing != null && facing == CameraMetadata.LENS_FACING_FRONT) {
                        AMSDKCameraDevice(
                            deviceId = id,
                            deviceName = id,
                            facing = AMSDKCameraDeviceFacing.FACING_FRONT
                        )
                    } else {
                        AMSDKCameraDevice(
                            deviceId = id,
                            deviceName = id,
                            facing = AMSDKCameraDeviceFacing.FACING_BACK
                        )
                    }

                    mediaDevices[id] = mediaDevice
                }
            } catch (e: AndroidException) {
                SdkLogger.warn(TAG) {
                    "Camera access exception: $e"
                }
            }
        } else {
            // Legacy path, used below API 21 or when isCamera2Support is false; the camera index
            // becomes the string id, for example "0" and "1".
            val numberOfCameras = Camera.getNumberOfCameras()
            for (i in 0 until numberOfCameras) {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(i, info)
                val id = "$i"
                // Any facing other than front, including back, is stored as FACING_BACK.
                val mediaDevice = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    AMSDKCameraDevice(
                        deviceId = id,
                        deviceName = id,
                        facing = AMSDKCameraDeviceFacing.FACING_FRONT
                    )
                } else {
                    AMSDKCameraDevice(
                        deviceId = id,
                        deviceName = id,
                        facing = AMSDKCameraDeviceFacing.FACING_BACK
                    )
                }

                mediaDevices[id] = mediaDevice
            }
        }
    }
}
