/*
 * Forwards a request to switch cameras to the meeting's media connection, after checking that
 * video is enabled, that camera permission is granted, and that no other switch is already under
 * way. The AtomicBoolean and the last switch time are shared across calls and act as a debounce.
 * The completion callback clears the flag, schedules a check of the local stream render on the
 * main thread, and then passes the result on to the caller.
 */
package taurus

import android.content.Context
import com.obravex.mediasdk.rtc.AMRTCMediaFactory
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import java.util.concurrent.atomic.AtomicBoolean

class CameraSwitcher(private var meetingManager: AMSDKMeetingManagerImpl) {

    /**
     * Set by an accepted request and cleared only by its completion callback or by reset().
     */
    private val switching = AtomicBoolean(false)
    private var lastSwitchTime = 0L

    /**
     * 切换前后摄像头
     */
    fun switchCamera(context: Context?, enableVideo: Boolean, cameraId: Int, callBack: AMRTCMediaFactory.AMRTCSwitchCameraCallBack?) {
        if (!enableVideo) {
            callBack?.onCameraSwitchCompleted(false, -1, "video not support for current meeting")
            return
        }
        if (!NetworkInfoHelper.hasCameraPermission(context)) {
            callBack?.onCameraSwitchCompleted(false, -1, "camera permission not granted")
            return
        }
        val current = System.currentTimeMillis()
        // 正在切换且距上次切换不足1500ms时拒绝
        if (!switching.compareAndSet(false, true) && current - lastSwitchTime < 1500) {
            callBack?.onCameraSwitchCompleted(false, -1, "camera is switching")
            return
        }
        lastSwitchTime = current
        // If mediaConnection is null, the flag stays set and the caller's callback is never
        // invoked.
        meetingManager.mediaConnection
            ?.changeVideoInputDevice(cameraId, object : AMRTCMediaFactory.AMRTCSwitchCameraCallBack {
                override fun onCameraSwitchCompleted(isSuccess: Boolean, publisherId: Int, msg: String?) {
                    switching.set(false)
                    MainThreadScheduler.runOnMainDelayed({
                        (meetingManager.publisherClient as? MeetingMemberClient)?.getStream()?.checkLocalStreamRender(context)
                    })
                    callBack?.onCameraSwitchCompleted(isSuccess, publisherId, msg)
                }
            })
    }

    /**
     * Lets the next switchCamera call pass the debounce at once.
     */
    fun reset() {
        switching.set(false)
        lastSwitchTime = 0L
    }
}
