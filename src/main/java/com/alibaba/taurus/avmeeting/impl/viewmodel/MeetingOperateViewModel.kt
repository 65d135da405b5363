/*
 * Turns meeting sync messages from the IM service into LiveData values for the meeting UI, and
 * sends meeting-level and member-level configuration changes to the server. Incoming data flows
 * from registerMsgReceiver, which attaches SysMsgReceiver, to onLoaded, which filters and parses
 * each payload and then calls handleUpdateInfo on the UI thread. handleUpdateInfo switches on the
 * action type, sets the matching LiveData and also changes shared session state held by
 * MeetingSessionManager. Outgoing updates read the meeting code from
 * MeetingSessionManager.joinConfig and wrap the caller's lambdas in network callbacks.
 * registerMsgReceiver and unregisterMsgReceiver are meant to be called as a pair, because the
 * registered receiver holds a reference to this view model.
 */
package com.alibaba.taurus.avmeeting.impl.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.model.ApprovalDataInfo
import com.alibaba.alimeeting.uisdk.model.ConfigItem
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.avmeeting.api.model.MemberListSync
import com.alibaba.taurus.avmeeting.impl.model.UpdateMeetingConfigItemResult
import com.alibaba.taurus.avmeeting.live.model.LiveVisibleRangeResult
import com.alibaba.taurus.im.base.idl.SysMsgModel
import taurus.ApiError
import taurus.Cancelable
import taurus.ImConfigService
import taurus.LiveApiManager
import taurus.ListListener2
import taurus.MeetingApiManager
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.MeetingTipUtils
import taurus.SessionManager
import taurus.SignCallback
import taurus.SimpleNetworkCallback
import taurus.StringUtils4
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceReporter2
import taurus.refresh

/**
 * Views observe these MutableLiveData fields, and the handlers below only write them. Most fields
 * are written only from sync messages; a few are written by request callbacks.
 */
class MeetingOperateViewModel : ViewModel() {

    /**
     * The nested SysMsgReceiver reads this private tag through its outer-instance reference, so
     * log lines from both classes share one tag.
     */
    private val TAG = "MeetingOperateViewModel"

    /**
     * Set only in the changeHost branch, to one of three strings: "me_is_new_host",
     * "me_is_old_host" or "me_is_member".
     */
    val hostStatus = MutableLiveData<String>()
    val loadingFlag = MutableLiveData<Boolean>()
    val cameraEnabled = MutableLiveData<Boolean>()
    /**
     * Set only when a memberRemoved message carries a non-empty userId.
     */
    val removedMemberId = MutableLiveData<String>()
    val muteFlag = MutableLiveData<Boolean>()

    val meetingRecording = MutableLiveData<Boolean>()
    val meetingEnded = MutableLiveData<Boolean>()

    val allMemberSpeech = MutableLiveData<Boolean>()

    val liveEnabled = MutableLiveData<Boolean>()
    val recordStatus = MutableLiveData<Boolean>()
    val liveUserCount = MutableLiveData<Int>()
    val allNoTalk = MutableLiveData<Boolean>()
    val needApplyTalk = MutableLiveData<Boolean>()
    val applyAgreed = MutableLiveData<Boolean>()
    val hostChanged = MutableLiveData<Boolean>()
    val newMemberNoVoice = MutableLiveData<Boolean>()
    val allowInviteOthers = MutableLiveData<Boolean>()
    val allowCallOthers = MutableLiveData<Boolean>()
    val allMemberCamera = MutableLiveData<Boolean>()
    val memberCameraState = MutableLiveData<Pair<String, Boolean>>()
    /**
     * Holds the locked member's id after lockMember "on". An empty string means the lock was
     * turned "off".
     */
    val lockedMemberId = MutableLiveData<String>()
    val departed = MutableLiveData<Boolean>()
    val applyTalk = MutableLiveData<Boolean>()
    /**
     * A plain field rather than LiveData. This class only ever sets it to true and never clears
     * it.
     */
    var talkApplied : Boolean = false
    /**
     * Receives null when the visible-range request fails, so observers can tell a failure from a
     * result.
     */
    val liveVisibleRange = MutableLiveData<LiveVisibleRangeResult?>()
    /**
     * Set while a visible-range request is in flight. queryLiveVisibleRange uses it to reject a
     * second query with error "-2", and both request callbacks clear it.
     */
    var liveVisibleLoading = false
    val meetingConfigChanged = MutableLiveData<Boolean>()
    val memberList = MutableLiveData<List<MemberListResp.Member>>()
    val memberSyncFlag = MutableLiveData<Boolean>()
    val approvalMembers = MutableLiveData<List<ApprovalDataInfo.ApprovalMemberInfo>>()
    /**
     * Kept in a field so that unregisterMsgReceiver passes removeListener the same object that
     * registerMsgReceiver added.
     */
    private val sysMsgReceiver = SysMsgReceiver(this)

    /**
     * Ignores the result string. It shows the "agree" toast when the approval request succeeds and
     * the "reject" toast when it fails.
     */
    class ApproveCallback : SimpleNetworkCallback<String>() {
        override fun onSuccess(result: String?) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(taurus.AppResources4.StringRes.avmeeting_live_approve_agree))
        }

        override fun onError(error: ApiError) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(taurus.AppResources4.StringRes.avmeeting_live_approve_reject))
        }
    }

    /**
     * Receives SysMsgModel batches from ImConfigService and forwards valid meeting updates to the
     * owning view model.
     */
    class SysMsgReceiver(private val meetingOperateViewModel: MeetingOperateViewModel) : ListListener2<SysMsgModel> {

        override fun onEmpty() {}

        /**
         * The literal is on the left, so a null bizChannel is simply rejected. Only the
         * "updateMeeting" channel reaches onLoaded.
         */
        override fun accept(syncData: SysMsgModel): Boolean {
            val bizChannel = syncData.bizChannel
            return "updateMeeting" == bizChannel
        }

        override fun onLoaded(list: MutableList<SysMsgModel?>?) {
            // A null or empty batch does nothing, which matches the empty onEmpty.
            if (list == null || list.isEmpty()) {
                return
            }

            for (model in list) {
                if (model == null) continue
                // Each model has its own try block, so one payload that fails to parse is logged
                // and the rest of the batch still runs.
                try {
                    // parseObject can yield null, and so can updateInfo. Both cases are logged and
                    // skipped by the check below.
                    val listSync = JSON.parseObject(model.payload, MemberListSync::class.java)
                    if (listSync?.updateInfo == null) {
                        MeetingLogger.logError(meetingOperateViewModel.TAG, "listSync or updateInfo is null")
                        continue
                    }
                    // A message with an empty actionType is dropped here. Because of this check,
                    // the actionType!! inside the UI-thread lambda cannot fail.
                    if (TextUtils.isEmpty(listSync.actionType)) {
                        MeetingLogger.logError(meetingOperateViewModel.TAG, "actionType is null : " + listSync.meetingCode)
                        continue
                    }
                    // TextUtils.equals treats two nulls as equal. With no joinConfig and no
                    // meetingCode in the payload, the message therefore still passes; with
                    // joinConfig code "123" and payload "456", it is skipped.
                    if (!TextUtils.equals(
                            MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingCode,
                            listSync.meetingCode
                        )
                    ) {
                        MeetingLogger.logError(
                            meetingOperateViewModel.TAG,
                            "meetingCode is  : " + listSync.meetingCode + "   but now is   " + MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingCode
                        )
                        continue
                    }
                    // handleUpdateInfo calls setValue, which LiveData allows only on the main
                    // thread. The lambda runs later, so the debug log below can be written before
                    // the update is applied.
                    ThreadPool.getInstance().runOnUiThread {
                        meetingOperateViewModel.handleUpdateInfo(listSync.actionType, listSync.updateInfo.configVal, listSync.updateInfo)
                        MeetingTipUtils.showStateChangeTip(
                            listSync.actionType!!,
                            listSync.updateInfo.configVal,
                            listSync.updateInfo
                        )
                    }
                    MeetingLogger.logDebug(
                        meetingOperateViewModel.TAG,
                        "OnReceived Model bizChannel: " + model.bizChannel + ",payload: " + model.payload
                    )
                } catch (e: Exception) {
                    MeetingLogger.logVerbose(meetingOperateViewModel.TAG, "presenter onReceivedSyncData error", e)
                }
            }
        }
    }

    /**
     * Maps one sync action to LiveData and session changes. configVal is compared against "on" and
     * "off" in most branches; any other value, or an unknown action, leaves every field as it was.
     */
    private fun handleUpdateInfo(action: String, configVal: String?, updateInfo: MemberListSync.UpdateInfoBean?) {
        when (action) {
            "lockMember" -> {
                // A lockMember "on" with an empty userId returns without touching lockedMemberId.
                if (TextUtils.equals("on", configVal)) {
                    if (!TextUtils.isEmpty(updateInfo?.userId)) {
                        lockedMemberId.value = updateInfo?.userId
                    }
                    return
                }
                if (TextUtils.equals("off", configVal)) {
                    lockedMemberId.value = ""
                    return
                }
            }
            "meetingEnd" -> {
                meetingEnded.value = true
                return
            }
            "memberRemoved" -> {
                if (!TextUtils.isEmpty(updateInfo?.userId)) {
                    removedMemberId.value = updateInfo?.userId
                }
                return
            }
            "applyTalk" -> {
                // Sets the applyTalk LiveData and records in talkApplied that a request was
                // seen.
                applyTalk.value = true
                talkApplied = true
                return
            }
            "applyAgree" -> {
                // An agreed talk request also lifts the all-mute flag and resets the session
                // startTime to 0, the same reset that applyRefuse performs.
                applyAgreed.value = true
                needApplyTalk.value = false
                allNoTalk.value = false
                MeetingSessionManager.getCurrentSession()?.startTime = 0
                return
            }
            "applyRefuse" -> {
                // A refused talk request puts the user back into the state where they must apply
                // to talk.
                applyAgreed.value = false
                needApplyTalk.value = true
                MeetingSessionManager.getCurrentSession()?.startTime = 0
                return
            }
            "memberMicrophone" -> {
                // Only acts when the message targets the current user. On "off", a user who was
                // speaking is marked not speaking and must apply to talk again.
                if (TextUtils.equals(updateInfo?.userId, SessionManager.getInstance().userId)) {
                    if (TextUtils.equals("on", configVal)) {
                        MeetingTipUtils.showTip(taurus.AppResources4.StringRes.avmeeting_tip_open_you_audio)
                    } else if (TextUtils.equals("off", configVal)) {
                        MeetingTipUtils.showTip(taurus.AppResources4.StringRes.avmeeting_tip_close_you_audio)

                        val speaking = MeetingSessionManager.getCurrentSession()?.speaking ?: false
                        if (speaking) {
                            MeetingSessionManager.getCurrentSession()?.speaking = false
                            needApplyTalk.setValue(true)
                        }
                    }
                }
                return
            }
            "changeHost" -> {
                // A message without a hostId changes nothing, including the stored host info.
                if (TextUtils.isEmpty(updateInfo?.hostId)) {
                    return
                }

                // 先保存旧的host ID
                val oldHostId: String? = MeetingSessionManager.joinConfig?.meetingHostInfo?.userId

                // 更新host信息
                val newHostId = updateInfo?.hostId
                val newHostName = updateInfo?.hostName

                // These writes replace the stored host, which is why the old id is read first. If
                // meetingHostInfo is null, the writes are skipped while the status checks below
                // still run.
                MeetingSessionManager.joinConfig?.meetingHostInfo?.userId = newHostId
                MeetingSessionManager.joinConfig?.meetingHostInfo?.userName = newHostName

                // 1. 首先检查当前用户是否是新host
                if (newHostId == SessionManager.getInstance().userId) {
                    // Set before the request-state check, so observers learn about the new host
                    // whether or not a talk request was pending.
                    hostStatus.setValue("me_is_new_host")

                    // 如果之前处于申请状态或已同意状态
                    if (needApplyTalk.getValue() == true || applyAgreed.getValue() == true) {
                        // 标记当前会话正在重连
                        MeetingSessionManager.getCurrentSession()?.reconnecting = true

                        // 设置新host变更状态
                        hostChanged.setValue(true)

                        // 触发LiveData更新，让视图知道需要处理
                        needApplyTalk.refresh()
                    }
                }
                // 2. 检查当前用户是否是旧host
                else if (oldHostId != null && oldHostId == SessionManager.getInstance().userId) {
                    // hostChanged is true here only if an earlier changeHost message made this
                    // user the new host while a talk request was pending.
                    hostStatus.setValue("me_is_old_host")

                    if (hostChanged.getValue() == true) {
                        // 不再是重连状态
                        MeetingSessionManager.getCurrentSession()?.reconnecting = false

                        // 清除host变更标记
                        hostChanged.setValue(false)

                        // 触发LiveData更新
                        needApplyTalk.refresh()
                    }
                }
                // 3. 既不是新host也不是旧host
                else {
                    hostStatus.setValue("me_is_member")
                }
                return
            }
            "departMeeting" -> {
                // Leaving the meeting also withdraws any pending talk request.
                departed.setValue(true)
                applyTalk.setValue(false)
                return
            }
            "callMember", "joinMeeting", "sortMember" -> {
                // These three actions set the same departed flag as departMeeting but leave
                // applyTalk unchanged.
                departed.setValue(true)
                return
            }
            "meetingToLive" -> {
                if (TextUtils.equals("on", configVal)) {
                    liveEnabled.setValue(true)
                    return
                }
                if (TextUtils.equals("off", configVal)) {
                    liveEnabled.setValue(false)
                    return
                }
            }
            "meetingRecord" -> {
                // The record timer is stopped for every meetingRecord message, before the value is
                // examined. "off" also clears recordStatus to null, a third state, and unlocks the
                // session.
                MeetingSessionManager.stopRecordTimer()
                if (TextUtils.equals("off", configVal)) {
                    meetingRecording.value = false
                    recordStatus.value = null
                    MeetingSessionManager.getCurrentSession()?.locked = false
                } else if (TextUtils.equals("Y", updateInfo?.startMeetingRecord)) {
                    recordStatus.value = true
                } else if (TextUtils.equals("N", updateInfo?.startMeetingRecord)) {
                    recordStatus.value = false
                }
                return
            }
            "liveUserNum" -> {
                // A missing count maps to -1 and is ignored, while 0 is accepted. Example:
                // liveUserNum 0 sets liveUserCount to 0.
                if ((updateInfo?.liveUserNum ?: -1) >= 0) {
                    liveUserCount.value = updateInfo?.liveUserNum
                }
                return
            }
            "allMemberSpeech" -> {
                // This branch has no return, but it is the end of the when, so the effect is the
                // same as in the other branches.
                if (TextUtils.equals("on", configVal)) {
                    allMemberSpeech.setValue(true)
                } else if (TextUtils.equals("off", configVal)) {
                    allMemberSpeech.setValue(false)
                }
            }
            "allNoTalk" -> {
                if (TextUtils.equals("on", configVal)) {
                    allNoTalk.setValue(true) // 全员禁言
                } else if (TextUtils.equals("off", configVal)) {
                    allNoTalk.setValue(false) // 取消禁言
                }
                return
            }
            "needApplyTalk" -> {
                if (TextUtils.equals("on", configVal)) {
                    needApplyTalk.setValue(true) // 发言前申请
                } else if (TextUtils.equals("off", configVal)) {
                    needApplyTalk.setValue(false) // 发言前不需要申请
                    MeetingSessionManager.getCurrentSession()?.speaking = false
                }
                return
            }
            "allowInviteOthers" -> {
                if (TextUtils.equals("on", configVal)) {
                    allowInviteOthers.setValue(true) // 允许参会人邀请他人
                } else if (TextUtils.equals("off", configVal)) {
                    allowInviteOthers.setValue(false) // 不允许参会人邀请他人
                }
                return
            }
            "allowCallOthers" -> {
                if (TextUtils.equals("on", configVal)) {
                    allowCallOthers.setValue(true) // 允许参会人呼叫他人
                } else if (TextUtils.equals("off", configVal)) {
                    allowCallOthers.setValue(false) // 不允许参会人呼叫他人
                }
                return
            }
            "memberCamera" -> {
                if (!TextUtils.isEmpty(updateInfo?.userId)) {
                    if (TextUtils.equals("on", configVal)) {
                        // The non-empty check above guarantees userId is non-null, so the !!
                        // holds.
                        memberCameraState.setValue(Pair(updateInfo?.userId!!, true))
                    } else if (TextUtils.equals("off", configVal)) {
                        memberCameraState.setValue(Pair(updateInfo?.userId!!, false))
                    }
                }
                return
            }
            "allMemberCamera" -> {
                // Always sets true, whatever configVal carries.
                allMemberCamera.setValue(true)
                return
            }
            "newMemberNoVoice" -> {
                if (TextUtils.equals("on", configVal)) {
                    newMemberNoVoice.setValue(true) // 新加入闭麦
                } else if (TextUtils.equals("off", configVal)) {
                    newMemberNoVoice.setValue(false) // 新加入不闭麦
                }
                return
            }
            "applyForLiveJoinMeeting"->{
            }
            else -> {}
        }
    }

    /**
     * Sends one meeting-level config item. If there is no meeting code, it returns without calling
     * either lambda. On success, callback runs before the log line.
     */
    fun updateConfigItem(
        key: String,
        value: String,
        additionalData: String? = null,
        errCallback: ((ApiError) -> Unit)? = null,
        callback: (() -> Unit)? = null
    ) {
        // 调用 API 更新
        val meetingCode = MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingCode
        // Neither errCallback nor callback runs on this early return.
        if (null == meetingCode || meetingCode.isNullOrEmpty()) {
            return
        }
        val cb = object : SimpleNetworkCallback<UpdateMeetingConfigItemResult>() {
            override fun onError(error: ApiError) {
                MeetingLogger.logInfo(TAG, "updateMeetingConfigItem $key=$value onError  $error")
                errCallback?.invoke(error)
            }

            override fun onSuccess(result: UpdateMeetingConfigItemResult?) {
                callback?.invoke()
                MeetingLogger.logInfo(TAG, "updateMeetingConfigItem $key=$value success  $result")
            }
        }
        sendConfigUpdate(meetingCode, ConfigItem(key, value), additionalData, cb)
    }

    /**
     * callback receives the server's meetingUuid and runs only when the result carries a non-empty
     * one. Otherwise success is only logged.
     */
    fun updateConfigItemWithUuid(
        key: String,
        value: String,
        additionalData: String?,
        errCallback: ((ApiError) -> Unit)?,
        callback: ((String) -> Unit)?
    ) {
        // 调用 API 更新
        val meetingCode = MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingCode
        if (null == meetingCode || meetingCode.isNullOrEmpty()) {
            return
        }
        val cb = object : SimpleNetworkCallback<UpdateMeetingConfigItemResult>() {
            override fun onError(error: ApiError) {
                MeetingLogger.logInfo(TAG, "updateMeetingConfigItem onError  $error")
                errCallback?.invoke(error)
            }

            override fun onSuccess(result: UpdateMeetingConfigItemResult?) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.meetingUuid)) {
                        callback?.invoke(result.meetingUuid)
                    }
                }
                MeetingLogger.logInfo(TAG, "updateMeetingConfigItem success  $result")
            }
        }
        sendConfigUpdate(meetingCode, ConfigItem(key, value), additionalData, cb)
    }

    /**
     * callback runs only for a non-null result. A successful "off" always unlocks the current
     * session, even when the result is null.
     */
    fun updateConfigItemWithRecord(
        key: String,
        value: String,
        additionalData: String?,
        errCallback: ((ApiError) -> Unit)?,
        callback: (() -> Unit)?
    ) {
        // 调用 API 更新
        val meetingCode = MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingCode
        if (null == meetingCode || meetingCode.isNullOrEmpty()) {
            return
        }
        val cb = object : SimpleNetworkCallback<UpdateMeetingConfigItemResult>() {
            override fun onError(error: ApiError) {
                MeetingLogger.logInfo(TAG, "updateMeetingConfigItem onError  $error")
                errCallback?.invoke(error)
            }

            override fun onSuccess(result: UpdateMeetingConfigItemResult?) {
                if (result != null) {
                    callback?.invoke()
                }
                MeetingLogger.logInfo(TAG, "updateMeetingConfigItem success  $result")
                if ("off" == value) {
                    MeetingSessionManager.getCurrentSession()?.locked = false
                }
            }
        }
        sendConfigUpdate(meetingCode, ConfigItem(key, value), additionalData, cb)
    }

    /**
     * Updates one member's config item. There is no error lambda: failures are logged and passed
     * to the trace reporter only.
     */
    fun updateUserConfigItem(
        userId: String,
        key: String,
        value: String,
        callback: (() -> Unit)? = null
    ) {
        // 调用 API 更新
        val meetingCode = MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingCode
        if (null == meetingCode || meetingCode.isNullOrEmpty()) {
            return
        }
        MeetingApiManager.updateMemberConfigItem(
            meetingCode,
            userId,
            ConfigItem(key, value),
            object : SignCallback<Void> {
                override fun onError(iError: ApiError?) {
                    MeetingLogger.logInfo(
                        TAG,
                        "updateMeetingConfigItem onError  " + iError
                    )
                    // Reports both outcomes; reportMemberCameraResult decides which key and value
                    // combinations are actually sent.
                    reportMemberCameraResult(userId, key, value, iError)
                }

                override fun onSuccess(result: Void?) {
                    callback?.invoke()
                    MeetingLogger.logInfo(TAG, "updateMeetingConfigItem success  $result")
                    reportMemberCameraResult(userId, key, value, null)
                }
            })
    }

    // 上报成员开启摄像头的结果
    private fun reportMemberCameraResult(
        userId: String?,
        actionType: String?,
        value: String?,
        iError: ApiError?
    ) {
        // Only attempts to turn something "on" are reported, and only the memberCamera key
        // produces an event.
        if ("on" != value) return
        val params = HashMap<String, String>()
        params.put("uid", userId ?: "")
        when (actionType) {
            "memberCamera" -> if (iError == null) {
                TraceReporter2.reportSystemEvent(
                    "open_member_camera_success",
                    MeetingSessionManager.getMeetingType(),
                    MeetingSessionManager.getMeetingUUID(),
                    params
                )
            } else {
                // Joins errorCode and errorMsg with "+". For example, code "500" and message
                // "busy" give "500+busy".
                val reason = StringUtils4.joinWithSeparator(iError.errorCode, "+", iError.errorMsg)
                params.put("reason", reason)
                TraceReporter2.reportExceptionEvent(
                    "open_member_camera_failed",
                    MeetingSessionManager.getMeetingType(),
                    MeetingSessionManager.getMeetingUUID()
                )
            }

            "memberMicrophone" -> {}
            else -> {}
        }
    }

    /**
     * Call once the meeting is active; messages for other meeting codes are dropped in onLoaded
     * anyway.
     */
    fun registerMsgReceiver() {
        MeetingLogger.logInfo(this@MeetingOperateViewModel.TAG, " addMsgReceiver")
        val imService = TaurusSdk.getService(ImConfigService::class.java)
        imService?.addListener<SysMsgModel>(SysMsgModel::class.java, sysMsgReceiver)
    }

    /**
     * Detaches the receiver that registerMsgReceiver added, so incoming sync messages stop
     * reaching this view model.
     */
    fun unregisterMsgReceiver() {
        MeetingLogger.logInfo(this@MeetingOperateViewModel.TAG, " removeMsgReceiver")
        val imService = TaurusSdk.getService(ImConfigService::class.java)
        imService?.removeListener<SysMsgModel>(SysMsgModel::class.java, sysMsgReceiver)
    }

    /**
     * Requests the approval list with an empty string argument. Errors are ignored, and a null
     * list leaves approvalMembers unchanged.
     */
    fun fetchApprovalList() {
        val cb = object : SimpleNetworkCallback<ApprovalDataInfo>() {
            override fun onSuccess(info: ApprovalDataInfo?) {
                if (info?.approvalList!=null) {
                    approvalMembers.value = info.approvalList
                }
            }

            override fun onError(error: ApiError) {
            }
        }
        MeetingApiManager.getApprovalList("",cb)
    }

    /**
     * Returns the Cancelable from the API so the caller can cancel the request; the outcome is
     * shown only as a toast.
     */
    fun approveLiveApply(applyRecId: String,applyRes: String): Cancelable? {
        return MeetingApiManager.approveLiveJoinMeeting(applyRecId,applyRes,ApproveCallback())
    }

    /**
     * The code parameter carries the callers' additionalData through to the API unchanged.
     */
    private fun sendConfigUpdate(
        meetingCode: String, configItem: ConfigItem, code: String?,
        cb: SimpleNetworkCallback<UpdateMeetingConfigItemResult>?
    ): Cancelable? {
        return MeetingApiManager.updateMeetingConfigItem(meetingCode, configItem, code, cb)
    }

    /**
     * Passes userIds through as one string and returns the API's Cancelable without attaching a
     * callback.
     */
    fun callMembers(meetingUuid: String?, userIds: String): Cancelable? {
        return MeetingApiManager.sortMembers(meetingUuid, userIds)
    }

    /**
     * The caller's callback is optional. It receives error "-1" when there is no meeting UUID and
     * "-2" while a query is already running.
     */
    fun queryLiveVisibleRange(callback: SimpleNetworkCallback<LiveVisibleRangeResult>? = null) {
        val meetingUuid = MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingUUID
        if (meetingUuid.isNullOrEmpty()) {
            MeetingLogger.logError(TAG, "getLiveVisibleRange meetingUuid is empty")
            callback?.onError(ApiError("-1", "meetingUuid is empty"))
            return
        }
        if (liveVisibleLoading) {
            callback?.onError(ApiError("-2", "${TaurusManager.getApplication().getString(taurus.AppResources4.StringRes.av_meeting_wait)}"))
            return
        }
        liveVisibleLoading = true
        LiveApiManager.getVisibleRange(meetingUuid, object : SimpleNetworkCallback<LiveVisibleRangeResult>() {
            override fun onSuccess(result: LiveVisibleRangeResult?) {
                liveVisibleLoading = false
                // postValue is used here because LiveData accepts it from any thread, unlike
                // setValue.
                liveVisibleRange.postValue(result)
                callback?.onSuccess(result)
            }

            override fun onError(error: ApiError) {
                // The flag is cleared on failure too, so a failed request does not block later
                // queries.
                liveVisibleLoading = false
                liveVisibleRange.postValue(null)
                callback?.onError(error)
            }
        })
    }
}
