/*
 * Starts and stops screen sharing through the manager's media connection and reports the resulting
 * status to the meeting callback. gShareStatus is the shared state: writes go through
 * setShareStatus, and its observer notifies the callback only when the value changes and is
 * non-null. startShare checks for a publisher and a connection, starts capture with a
 * MediaProjection callback, tells other members about the watermark, then either marks STARTED or
 * tears the share down. skipStartEvent links the projection's onStop to that start path, so a stop
 * arriving while starting suppresses STARTED.
 */
package taurus

import android.content.Intent
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus.STARTED
import com.obravex.meeting.api.AMSDKShareScreenStatus.STOPPED
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.utils.json
import kotlin.properties.Delegates

internal class ScreenShareManager2(private var manager: AMSDKMeetingManagerImpl) {

    /**
     * Set by the projection's onStop callback and cleared before each start attempt.
     */
    private var skipStartEvent = false

    private companion object

    /**
     * Setting the same status twice, e.g. STOPPED from both onStop and stopShare, notifies the
     * callback only once.
     */
    private var gShareStatus: AMSDKShareScreenStatus? by Delegates.observable(null) { _, old, new ->
        if (old != new) {
            if (new != null) manager.meetingCallback.onShareScreenStatusChange(new)
        }
    }

    fun startShare(screenCaptureIntent: Intent, z: Boolean) {
        AMSDKMonitor.event("conference", "share", mutableMapOf(
                "waterMarker" to z.toString()
        ))
        val publisherClient = manager.publisherClient
        val mediaConnection = manager.mediaConnection
        val _callback = manager.meetingCallback
        // Without a publisher, an error is raised only when no share is running; an ongoing share
        // makes the call a silent no-op.
        if (publisherClient == null) {
            if (mediaConnection?.isScreenSharing != true) {
                _callback.onShareScreenError(AMSDKErrorCode.ILLEGAL_PARAMETERS.name, "get empty publisher")
            }
            return
        }
        if (mediaConnection == null) {
            _callback.onShareScreenError(AMSDKErrorCode.ILLEGAL_PARAMETERS.name, "get empty mediaConnection")
            return
        }

        if (mediaConnection.isScreenSharing) {//已经开始共享的话，不需要重复开启
            return
        }

        val callback = object : android.media.projection.MediaProjection.Callback() {
            override fun onStop() {
                super.onStop()
                manager.stopShareScreen()
                // Tells a still-running startShare to skip the STARTED status.
                skipStartEvent = true
                setShareStatus(STOPPED)
            }
        }

        // Reset before starting so that a stop from an earlier share cannot suppress this one.
        skipStartEvent = false

        val configs = manager.meetingConfigs
        val startScreenShareSuccess = mediaConnection.startScreenShare(screenCaptureIntent, configs.context,
                publisherClient.uuid, configs.meetingCallConfig.forceScreenSharingLandScape, callback)
        sendStartShareMessage(z)
        SdkLogger.info("ScreenShareManager") { "start screen share" }
        if (startScreenShareSuccess) {
            // A true flag here means onStop fired while starting, so the share is stopped again
            // instead of being reported as started.
            if (!skipStartEvent) {
                manager.annotationManager.openLabel()
                setShareStatus(STARTED)
            } else {
                SdkLogger.warn("ScreenShareManager") { "skip start event when received error when starting" }
                val qStream = manager.meetingConfigs.meetingCallConfig
                val startCamera = mediaConnection.isCameraOpen
                mediaConnection.stopScreenShare(publisherClient.uuid, qStream.supportVideo, startCamera)
            }
        } else {
            _callback.onShareScreenError(AMSDKErrorCode.UNEXPECTED_STATUS.name, "internal unknown error")
            setShareStatus(STOPPED)
        }
    }

    fun stopShare() {
        SdkLogger.info("ScreenShareManager") { "stop screen share" }
        AMSDKMonitor.event("conference", "endShare", null)
        val publisherClient = manager.publisherClient
        // Without a publisher nothing happens, not even the STOPPED status; a missing connection
        // still yields STOPPED.
        if (publisherClient != null) {
            val qStream = manager.meetingConfigs.meetingCallConfig
            val mediaConnection = manager.mediaConnection
            if (mediaConnection != null) {
                val startCamera = mediaConnection.isCameraOpen
                mediaConnection.stopScreenShare(publisherClient.uuid, qStream.supportVideo, startCamera)
            }
            setShareStatus(STOPPED)
        }
    }

    //共享了之后需要发送打开水印的IM指令给其它人
    private fun sendStartShareMessage(z: Boolean) {
        manager.clientMessageBridge?.let {
            // The flag travels as openWaterMark; a missing bridge or channel skips sending without
            // any error.
            it.getMsgChannel()?.send(AMSDKChannelMsgBody("meeting_control", "startshare", json {
                this["openWaterMark"] = z
            }), null)
        }
    }

    private fun setShareStatus(status: AMSDKShareScreenStatus) {
        gShareStatus = status
    }
}
