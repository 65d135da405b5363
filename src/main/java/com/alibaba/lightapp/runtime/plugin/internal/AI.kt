/*
 * Exposes speech-translation tasks as three async actions. createTask sends a pre request,
 * frameUpload streams Base64 audio into a byte buffer and sends it in fragments, and cancelTask
 * flushes what is left. The pre result, the fragment sequence and the buffer are shared state that
 * frag, commit and release read or reset, so only one task is tracked at a time. A last fragment,
 * whether sent or failed, is followed by a commit. Translation results from the listener hub are
 * emitted as onDataUpdate, and any onError emitted also resets state.
 */
package com.alibaba.lightapp.runtime.plugin.internal

import android.util.Base64
import com.alibaba.android.dingtalkbase.translate.listener.IVoiceTranslateListener
import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel
import com.alibaba.android.dingtalkbase.translate.obj.RealTimeSpeechResultObject
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.ActionResponse.Status
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import org.json.JSONObject
import taurus.DataCallback2
import taurus.JsonUtils
import taurus.PreResult
import taurus.TraceUtil
import taurus.TranslateFacade
import taurus.VoiceTranslateListenerHub

class AI : Plugin() {
    /**
     * Set when the pre request succeeds; while it is null, frameUpload and cancelTask fail with
     * "pre failed". Its sendLength sets the chunk size, and its stickyInfo goes with each fragment
     * and commit.
     */
    private var mPreResponseObject: PreResult? = null
    /**
     * Holds the sequence of the last fragment sent and starts at -1, so frag numbers fragments 0,
     * 1, 2 and commit reports the last one.
     */
    private var mSequence = -1
    /**
     * Decoded audio bytes not yet sent; offerBuffer cuts chunks from the front.
     */
    private var mBuffer: MutableList<Byte> = ArrayList()

    private enum class Event(val event: String) {
        OnError("onError"), OnDataUpdate("onDataUpdate"), OnStop("onStop")
    }

    private val mListener = object : IVoiceTranslateListener() {
        override fun onTranslate(result: RealTimeSpeechResultObject?, source: Source) {
            super.onTranslate(result, source)
            TraceUtil.recordTrace(
                "lightapp",
                TAG,
                "AI onTranslate, text=${result?.text}, source=$source"
            )
            // Only results from Source.Para are forwarded to the caller; results from other
            // sources are just traced.
            if (source == Source.Para) {
                val event = Event.OnDataUpdate
                val jsonObject = JSONObject()
                jsonObject.put("dataUpdate", JsonUtils.toJson(result))
                notifyEvent(event, jsonObject)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        VoiceTranslateListenerHub.addListener(mListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        VoiceTranslateListenerHub.removeListener(mListener)
    }

    @PluginAction(async = true)
    fun createTask(req: ActionRequest?): ActionResponse {
        val bizType = req?.args?.optString("bizType")
        if (bizType.isNullOrEmpty()) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "bizType is null or empty"))
        }
        // Drops any earlier task's pre result, sequence and buffer, so the new task's fragments
        // start at sequence 0.
        release()
        pre(
            req!!,
            req.args.optString("bizId"),
            bizType,
            req.args.optString("frameData"),
            req.args.optString("extend")
        )
        VoiceTranslateListenerHub.addListener(mListener)
        return ActionResponse.furtherResponse()
    }

    @PluginAction(async = true)
    fun frameUpload(req: ActionRequest?): ActionResponse {
        if (req?.args == null) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "Invalid params"))
        }
        val taskId = req.args.optString("taskId")
        if (taskId.isNullOrEmpty()) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "taskId is null or empty"))
        }
        if (mPreResponseObject == null) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "pre failed"))
        }
        val isLastFrame = req.args.optBoolean("isLastFrame")
        collectBuffer(req.args.optString("frameData"))
        // When a fragment was sent, frag's callbacks answer this call later and furtherResponse is
        // returned. When the bytes were only buffered, the call is answered with OK at once.
        val hasExtracted = offerBuffer(req, taskId, isLastFrame)
        if (hasExtracted) {
            return ActionResponse.furtherResponse()
        }
        return ActionResponse(Status.OK)
    }

    @PluginAction(async = true)
    fun cancelTask(req: ActionRequest?): ActionResponse {
        if (req?.args == null) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "Invalid params"))
        }
        val taskId = req.args.optString("taskId")
        if (taskId.isNullOrEmpty()) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "taskId is null or empty"))
        }
        if (mPreResponseObject == null) {
            return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "pre failed"))
        }
        // Cancelling flushes the whole buffer as a last fragment, which leads to a commit, so the
        // task ends the same way as after a last frame.
        val hasExtracted = offerBuffer(req, taskId, true)
        if (hasExtracted) {
            return ActionResponse.furtherResponse()
        }
        return ActionResponse(Status.OK)
    }

    /**
     * On success, the caller gets the transactionId as taskId, and any frameData passed to
     * createTask is then buffered and offered as a non-last frame. On failure, the caller gets the
     * code, and the onError event resets all task state.
     */
    private fun pre(req: ActionRequest, bizId: String?, bizType: String?, frameData: String?, extend: String?) {
        val model = PreRequestModel()
        model.bizId = bizId
        model.bizType = bizType
        model.inputFormat = 2
        model.isFirst = true
        model.sampleRate = 2
        model.syncType = 2
        model.extendData = extend
        TranslateFacade.sendPreRequest(model, object : DataCallback2<PreResult?> {
            override fun onProgress(progress: PreResult?, index: Int) {
            }

            override fun onDataReceived(data: PreResult?) {
                mPreResponseObject = data
                val transactionId = data?.transactionId
                val successData = JSONObject()
                successData.put("taskId", transactionId)
                successData.put("transactionId", transactionId)
                successData.put("result", JsonUtils.toJson(data))
                success(successData, req.callbackId)
                if (!frameData.isNullOrEmpty()) {
                    collectBuffer(frameData)
                    offerBuffer(req, transactionId, false)
                }
            }

            override fun onException(code: String?, reason: String?) {
                fail(code, req.callbackId)
                val event = Event.OnError
                val errorData = JSONObject()
                errorData.put("errorCode", code)
                errorData.put("errorMessage", reason)
                notifyEvent(event, errorData)
                TraceUtil.recordTrace(
                    "lightapp",
                    TAG,
                    "createTask pre failed, code=$code, reason=$reason"
                )
            }
        })
    }

    /**
     * Takes the fragment's number from mSequence before sending. For a last frame, both success
     * and failure lead to commit, so the task is still closed when the final fragment fails. For
     * other frames, the outcome answers the caller directly.
     */
    private fun frag(req: ActionRequest, bytes: ByteArray, taskId: String?, isLastFrame: Boolean) {
        val model = FragRequestModel()
        model.transactionId = taskId
        model.content = bytes
        ++mSequence
        model.sequence = mSequence
        TranslateFacade.sendFragRequest(
            model, mPreResponseObject?.stickyInfo,
            object : DataCallback2<Void?> {
                override fun onProgress(progress: Void?, index: Int) {

                }

                override fun onDataReceived(data: Void?) {
                    if (isLastFrame) {
                        commit(req, taskId)
                    } else {
                        success(req.callbackId)
                    }
                }

                override fun onException(code: String?, reason: String?) {
                    if (isLastFrame) {
                        commit(req, taskId)
                    } else {
                        fail(code, req.callbackId)
                        // Emits onError only while a task is still active, so a failure that
                        // arrives after state was reset raises no event.
                        if (mPreResponseObject != null) {
                            val event = Event.OnError
                            val jsonObject = JSONObject()
                            jsonObject.put("errorCode", code)
                            jsonObject.put("errorMessage", reason)
                            notifyEvent(event, jsonObject)
                        }
                    }
                    TraceUtil.recordTrace(
                        "lightapp",
                        TAG,
                        "frag failed, code=$code, reason=$reason"
                    )
                }
            })
    }

    /**
     * Tells the service the task ended at lastSequence = mSequence. Success answers the caller,
     * resets state and emits onStop with the id as both taskId and transactionId. Failure emits
     * onError, which also resets state.
     */
    private fun commit(req: ActionRequest, taskId: String?) {
        val model = CommitRequestModel()
        model.transactionId = taskId
        model.lastSequence = mSequence
        TranslateFacade
            .sendCommitRequest(model, mPreResponseObject?.stickyInfo, object : DataCallback2<Void?> {
                override fun onProgress(progress: Void?, index: Int) {
                }

                override fun onDataReceived(data: Void?) {
                    success(req.callbackId)
                    release()
                    val event = Event.OnStop
                    val jsonObject = JSONObject()
                    jsonObject.put("taskId", taskId)
                    jsonObject.put("transactionId", taskId)
                    notifyEvent(event, jsonObject)
                }

                override fun onException(code: String?, reason: String?) {
                    fail(code, req.callbackId)
                    val event = Event.OnError
                    val jsonObject = JSONObject()
                    jsonObject.put("errorCode", code)
                    jsonObject.put("errorMessage", reason)
                    notifyEvent(event, jsonObject)
                    TraceUtil.recordTrace(
                        "lightapp",
                        TAG,
                        "commit failed, code=$code, reason=$reason"
                    )
                }
            })
    }

    /**
     * Appends the decoded bytes; null, empty or undecodable data leaves the buffer unchanged.
     */
    private fun collectBuffer(frameData: String?) {
        val data = getFrameBytes(frameData) ?: return
        if (data.isNotEmpty()) {
            mBuffer.addAll(data.toList())
        }
    }

    /**
     * Returns true only when a fragment was sent. A last frame sends the whole buffer, even an
     * empty one; otherwise at most one chunk of sendLength bytes is sent per call. For example,
     * with sendLength 3200 and 7000 buffered bytes, 3200 are sent and 3800 stay. With 2000
     * buffered, nothing is sent and false is returned. A missing or negative sendLength never
     * sends.
     */
    private fun offerBuffer(req: ActionRequest, taskId: String?, isLastFrame: Boolean): Boolean {
        if (isLastFrame) {
            frag(req, mBuffer.toByteArray(), taskId, isLastFrame)
            return true
        } else {
            // Only send once a full chunk of the size returned by the pre request is buffered
            val sendLength = mPreResponseObject?.sendLength
            if (sendLength != null && sendLength >= 0) {
                if (mBuffer.size >= sendLength) {
                    val subList: List<Byte> = mBuffer.take(sendLength)
                    val bytes: ByteArray = subList.toByteArray()
                    // Copies the unsent tail into a fresh list, which drops the chunk just taken.
                    mBuffer = ArrayList(mBuffer.subList(sendLength, mBuffer.size))
                    frag(req, bytes, taskId, isLastFrame)
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }
        }

    }

    companion object {
        private const val TAG = "AI"
        private const val SPACE_NAME = "internal.ai"
    }

    /**
     * Decodes with Base64.DEFAULT. Null or empty input gives null, and a decoding error is traced
     * and also gives null, so the action does not fail.
     */
    private fun getFrameBytes(value: String?): ByteArray? {
        return try {
            if (value.isNullOrEmpty()) {
                null
            } else {
                Base64.decode(value, Base64.DEFAULT)
            }
        } catch (e: Throwable) {
            TraceUtil.recordTrace("lightapp", TAG, "getFrameData failed, error=${e.message}")
            null
        }
    }

    /**
     * An onError event resets task state before it is emitted. After any reported error,
     * frameUpload and cancelTask fail with "pre failed" until a new createTask.
     */
    private fun notifyEvent(event: Event, jsonObject: JSONObject) {
        if (event == Event.OnError) {
            release()
        }
        emitEvent(SPACE_NAME, event.event, jsonObject)
        TraceUtil.recordTrace("lightapp", TAG, "AI notifyEvent, event=${event}")
    }

    /**
     * Restores the no-task state: the next fragment gets sequence 0, the buffer is empty and there
     * is no pre result.
     */
    private fun release() {
        mSequence = -1;
        mBuffer.clear();
        mPreResponseObject = null;
    }
}
