/*
 * Records audio through taurus.VoiceRecorder and streams its lifecycle to the light app as events
 * in the "voiceRecorder" space. start clamps the requested duration and stops any earlier
 * recording. It then sets two main-thread timers and a screen wake lock and creates the recorder,
 * whose listener turns each callback into an event, with frames sent as Base64 text. The page must
 * call keepAlive at least every 10 seconds. Otherwise the heartbeat message releases everything
 * and emits onError with code 4. The timeout message releases at the end of the duration. release
 * is the shared teardown used by stop, by both timers and by start itself.
 */
package com.alibaba.lightapp.runtime.plugin.media

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.util.Base64
import com.alibaba.android.dingtalkbase.translate.record.RecordError
import com.alibaba.doraemon.utils.FileUtils
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import org.json.JSONObject
import java.io.File
import kotlin.math.max
import kotlin.math.min

class VoiceRecorder : Plugin() {

    /**
     * Non-null after the first start; pause, resume and stop use this as their "started" check.
     */
    private var mAudioRecordManager: taurus.VoiceRecorder? = null
    private var mLock: PowerManager.WakeLock? = null
    /**
     * Bound to the main looper, so both timer messages are handled on the main thread. Each
     * handler calls release, which also removes the other pending message.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val what = msg?.what
            when (what) {
                MSG_TIMEOUT -> {
                    release()
                    taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, timeout")
                }

                MSG_HEARTBEAT -> {
                    release()
                    notifyEvent(Event.OnError, JSONObject().apply {
                        put("errorCode", Error.NoKeepAlive.code)
                    })
                }
            }
        }
    }


    @PluginAction(async = true)
    fun start(req: ActionRequest?): ActionResponse {
        if (req?.args == null) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"))
        }

        if (context !is Activity) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "context is not activity"))
        }
        // Duration is clamped to 0..DURATION_MAX milliseconds. Absent gives 60000, -5 gives 0, and
        // 20,000,000 gives 10,800,000.
        val duration: Long = min(max(req.args.optLong("duration", DURATION_DEFAULT), 0L), DURATION_MAX)
        val frameSize: Int = req.args.optInt("frameSize")
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, start duration=$duration, frameSize=$frameSize")
        // Clears a recording, timers and lock left by an earlier start before new ones are set.
        release()

        // The heartbeat is armed once here; each keepAlive pushes it back another 10 seconds.
        mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, DURATION_HEARTBEAT)
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, duration)
        // The lock is taken with the recording duration as its timeout, so it lapses on its own
        // even if release never runs.
        acquireLock(duration)
        mAudioRecordManager = taurus.VoiceRecorder(object : taurus.RecordListener() {
            override fun onStart(tempFilePath: String?) {
                notifyEvent(Event.OnStart, JSONObject().apply {
                    put("tempFilePath", tempFilePath)
                })
            }

            override fun onFrameRecorded(frameIndex: Int, frameBuffer: ByteArray?) {
                notifyEvent(Event.OnFrameRecorded, JSONObject().apply {
                    put("frameData", getFrameDataString(frameBuffer))
                    put("isLastFrame", false)
                })
            }

            override fun onPause(recordedDuration: Long) {
                notifyEvent(Event.OnPause, JSONObject().apply {
                    put("duration", recordedDuration)
                })
            }

            override fun onResume() {
                notifyEvent(Event.OnResume, JSONObject())
            }

            override fun onStop(tempFilePath: String?, recordedDuration: Long) {
                // A closing frame event with empty data and isLastFrame true goes out before
                // onStop. A frame consumer can therefore see the end without listening for onStop.
                notifyEvent(Event.OnFrameRecorded, JSONObject().apply {
                    put("frameData", "")
                    put("isLastFrame", true)
                })
                notifyEvent(Event.OnStop, JSONObject().apply {
                    put("tempFilePath", tempFilePath)
                    put("duration", recordedDuration)
                    // A null path becomes an empty-path File, so getFileSize still receives an
                    // object.
                    put("fileSize", FileUtils.getFileSize(File(tempFilePath ?: "")))
                })
            }

            override fun onError(error: RecordError?) {
                notifyEvent(Event.OnError, JSONObject().apply {
                    put("errorCode", error?.code?.code)
                    put("errorMessage", error?.message)
                })
            }
        })
        mAudioRecordManager?.requestAndStart(context as Activity, frameSize)

        // The answer is OK at once; whatever happens after, including recorder errors, arrives
        // only as events.
        return ActionResponse(ActionResponse.Status.OK)
    }

    @PluginAction(async = true)
    fun pause(req: ActionRequest?): ActionResponse {
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, pause")
        if (mAudioRecordManager == null) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Recorder is not start"))
        }
        mAudioRecordManager?.pauseRecording()
        return ActionResponse(ActionResponse.Status.OK)
    }

    @PluginAction(async = true)
    fun resume(req: ActionRequest?): ActionResponse {
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, resume")
        if (mAudioRecordManager == null) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Recorder is not start"))
        }
        mAudioRecordManager?.resumeRecording()
        return ActionResponse(ActionResponse.Status.OK)
    }

    @PluginAction(async = true)
    fun stop(req: ActionRequest?): ActionResponse {
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, stop")
        if (mAudioRecordManager == null) {
            return ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Recorder is not start"))
        }
        release()
        return ActionResponse(ActionResponse.Status.OK)
    }

    @PluginAction(async = true)
    fun keepAlive(req: ActionRequest?): ActionResponse {
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, keepAlive")
        // Only a pending heartbeat is rescheduled. Before start or after release, keepAlive
        // changes nothing yet still answers OK.
        if (mHandler.hasMessages(MSG_HEARTBEAT)) {
            mHandler.removeMessages(MSG_HEARTBEAT)
            mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, DURATION_HEARTBEAT)
        }
        return ActionResponse(ActionResponse.Status.OK)
    }

    private fun getFrameDataString(frameBuffer: ByteArray?): String? {
        // A null or empty buffer yields null frameData rather than an empty Base64 string.
        return if (frameBuffer == null || frameBuffer.size == 0) {
            null
        } else try {
            // The default flags wrap the output with line breaks.
            Base64.encodeToString(frameBuffer, Base64.DEFAULT)
        } catch (t: Throwable) {
            taurus.TraceUtil.recordTrace("lightapp", TAG, "getFrameDataString failed, error=" + t.message)
            null
        }
    }

    private fun acquireLock(duration: Long) {
        try {
            taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, acquireLock")
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            mLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "VoiceRecorder")
            // Without reference counting, a single release frees the lock however many times it
            // was acquired.
            mLock?.setReferenceCounted(false)
            mLock?.acquire(duration)
        } catch (t: Throwable) {
            taurus.TraceUtil.recordTrace("lightapp", TAG, "acquireLock failed, error=" + t.message)
        }

    }

    private fun notifyEvent(event: Event, result: JSONObject) {
        emitEvent(SPACE_NAME, event.event, result)
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, notifyEvent, event=$event")
    }

    /**
     * Lock, timers and recorder are all torn down together. Start, stop and both timer messages
     * therefore leave the plugin in the same state.
     */
    private fun release() {
        mLock?.release()
        mHandler.removeMessages(MSG_TIMEOUT)
        mHandler.removeMessages(MSG_HEARTBEAT)
        mAudioRecordManager?.stopRecording()
        taurus.TraceUtil.recordTrace("lightapp", TAG, "VoiceRecorder, release")
    }

    /**
     * Each constant maps to the event name emitted under SPACE_NAME.
     */
    private enum class Event(val event: String) {
        OnError("onError"),
        OnFrameRecorded("onFrameRecorded"),
        OnStart("onStart"),
        OnPause("onPause"),
        OnResume("onResume"),
        OnStop("onStop"),
    }

    /**
     * Values are sent as "errorCode" in onError events; NoKeepAlive marks an expired heartbeat.
     */
    enum class Error(val code: Int) {
        NoKeepAlive(4)
    }

    companion object {
        private const val TAG = "VoiceRecorder"
        private const val SPACE_NAME = "voiceRecorder"

        /**
         * The values are in milliseconds: a one-minute default, a ten-second heartbeat and a
         * three-hour maximum.
         */
        private const val DURATION_DEFAULT = 60000L
        private const val DURATION_HEARTBEAT = 10000L
        private const val DURATION_MAX = 10800000L
        private const val MSG_TIMEOUT = 0
        private const val MSG_HEARTBEAT = 1
    }

}
