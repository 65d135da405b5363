/*
 * Records audio through the audio service looked up once at construction, after first asking for
 * RECORD_AUDIO, and relays both recorder events and periodic PCM chunks to one RecordListener.
 * Starting writes the recording to a file and then starts an AudioReadManager that reads that file
 * every 100 ms in chunks of the requested frame size. Every recorder call is posted to the UI
 * thread. Stopping halts the recorder and then the reader, which deletes the file unless a feature
 * gate disables deletion.
 */
package taurus

import android.Manifest
import android.app.Activity
import com.alibaba.android.dingtalkbase.translate.record.RecordError
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.audio.AudioMagician
import com.alibaba.doraemon.audio.OnRecordChangedListener
import com.alibaba.doraemon.audio.OnRecordListener
import com.alibaba.wukong.CallbackUtils

/**
 * 用于做录音的工具类
 */
public class VoiceRecorder(
        /**
         * 录音状态回调
         */
        private val listener: RecordListener
) {
    /**
     * 音频服务
     */
    private val audioMagician: AudioMagician?
    private var readManager: AudioReadManager? = null

    init {
        // as? yields null when the artifact is missing or of another type; pause, resume and stop
        // then skip the recorder, and start reports an Internal error because no path comes back.
        audioMagician = Doraemon.getArtifact("AUDIO") as? AudioMagician
    }

    /**
     * 请求权限，成功后启动录音
     */
    fun requestAndStart(activity: Activity, chunkSize: Int) {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        // Denial and never-ask both report NoPermission; only a grant starts recording.
        PermissionManager2.requestPermissionsWithCallback(activity, RECORD_REQUEST_CODE, permissions, object : AbstractPermissionListener() {
            override fun grant() {
                startRecording(chunkSize)
            }

            override fun onDenied() {
                super.onDenied()
                val error = RecordError()
                error.setCode(RecordError.Code.NoPermission)
                listener.onError(error)
            }

            override fun onNeverAsk() {
                super.onNeverAsk()
                val error = RecordError()
                error.setCode(RecordError.Code.NoPermission)
                listener.onError(error)
            }
        })
    }

    /**
     * 暂停录音，必须先调用 [startRecording]
     * 在UI线程中执行
     */
    public fun pauseRecording() {
        CallbackUtils.runOnUiThread(Runnable {
            if (audioMagician != null) {
                audioMagician.pauseRecord()
            }
        })
    }

    /**
     * 恢复录音，必须先调用 [pauseRecording]
     * 在UI线程中执行
     */
    public fun resumeRecording() {
        CallbackUtils.runOnUiThread(Runnable {
            if (audioMagician != null) {
                audioMagician.resumeRecord()
            }
        })
    }

    /**
     * 停止录音
     * 在UI线程中执行
     */
    public fun stopRecording() {
        CallbackUtils.runOnUiThread(Runnable {
            if (audioMagician != null) {
                audioMagician.stopRecord()
            }
            // The reader's final drain also takes a trailing chunk shorter than frameSize.
            if (GaeaFeatureGates.isDeleteAudioRecordDisabled()) {
                // 停止读录音文件线程，不删除录音数据
                readManager?.stop(false)
            } else {
                readManager?.stopAndDelete()
            }
        })
    }

    /**
     * 在UI线程中开始录音
     *
     * @param frameSize 单帧大小（字节，0~1024]
     */
    private fun startRecording(frameSize: Int) {
        CallbackUtils.runOnUiThread(Runnable {
            // 状态监听
            val recordListener: OnRecordListener = object : OnRecordChangedListener() {
                override fun onRecordStart(path: String?) {
                    listener.onStart(path)
                }

                override fun onRecordPause(duration: Long) {
                    listener.onPause(duration)
                }

                override fun onRecordResume() {
                    listener.onResume()
                }

                override fun onRecordCompleted(path: String?, data: List<Int?>?, duration: Long) {
                    listener.onStop(path, duration)
                }

                override fun onRecordErrorListener(errorCode: Int, erroMsg: String?) {
                    val error = RecordError()
                    error.setCode(RecordError.Code.Internal)
                    error.setSubCode(errorCode.toString())
                    error.setMessage(erroMsg)
                    listener.onError(error)
                }

                override fun notifySampleResult(sampleSeconds: Long, sampleResult: List<Int?>?) {
                }
            }
            var audioPath: String? = null
            // 开启一次录音
            if (audioMagician != null) {
                // record returns the path of the file being written; the reader polls that same
                // file while recording continues.
                audioPath = audioMagician.record(recordListener)
            }
            if (audioMagician != null) {
                audioMagician.setForceFlush(true)
            }
            // A missing or empty path means no recording started, so no reader is created.
            if (audioPath == null || audioPath.isEmpty()) {
                val error = RecordError()
                error.setCode(RecordError.Code.Internal)
                listener.onError(error)
                return@Runnable
            }
            // Chunks flow from the reader through this callback to listener.onFrameRecorded, with
            // the chunk index as the sequence.
            val frameCallback: FrameCallback = object : FrameCallback {
                override fun onFrame(sequence: Int, bytes: ByteArray?) {
                    listener.onFrameRecorded(sequence, bytes)
                }
            }
            readManager = AudioReadManager(audioPath, PERIOD_FRAME_MS, frameCallback)
            // A non-positive frameSize is ignored by setChunkSize, which leaves the reader at its
            // default of 640 bytes.
            readManager?.setChunkSize(frameSize)
            readManager?.start4()
        })
    }

    private companion object {
        // 两帧音频之间间隔毫秒数
        private const val PERIOD_FRAME_MS = 100
        private const val RECORD_REQUEST_CODE = 2020
    }
}
