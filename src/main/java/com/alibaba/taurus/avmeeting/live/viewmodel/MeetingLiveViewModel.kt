package com.alibaba.taurus.avmeeting.live.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.model.LiveSeiInfo
import com.alibaba.taurus.avmeeting.api.model.MemberListSync
import com.alibaba.taurus.avmeeting.live.model.LiveNumChangeResult
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo
import com.alibaba.taurus.im.base.idl.SysMsgModel
import taurus.ApiError
import taurus.ImConfigService
import taurus.ListListener2
import taurus.LiveApiManager
import taurus.LiveLogger
import taurus.LiveSessionManager
import taurus.SimpleNetworkCallback
import taurus.TaurusSdk

/**
 * State of the live-watching screen, shared by AvLiveSessionActivity and its fragments (activity
 * scope). Several events are one LiveData read under two names: the live fragment writes
 * landscapeEnter/landscapeExit and the activity reads them as enter/exitFullScreenEvent; the
 * landscape clarity button (clarityClick) opens the screen-share picker (showClaritySelect), whose
 * choice (selectedPullInfo) switches the stream (switchPullInfo); closing the screen share
 * (screenShareClosed) turns the live fragment back to portrait (landscapeToggle); a share that
 * ends in landscape (speakTipDismiss) closes the screen share (closeScreenShare); the player's
 * prepare (preparedState) ends the loading screen (liveLoaded).
 */
class MeetingLiveViewModel(private val meetingUuid: String, application: Application) : AndroidViewModel(application) {

    private val tag = "MeetingLiveViewModel"

    /** The live detail once /gov/live/detail answered. */
    val meetingInfo = MutableLiveData<MeetingLiveInfo>()
    /** The clarities of the live, as first loaded. */
    val pullInfoList = MutableLiveData<List<MeetingLiveInfo.PullInfo>>()
    /** The clarities after a refresh of the pull streams (played on the running player). */
    val selectedPullInfoList = MutableLiveData<List<MeetingLiveInfo.PullInfo>>()
    val preparedState = MutableLiveData<Boolean>()
    /** The audience size answered by the join request. */
    val userCount = MutableLiveData<String>()
    /** The audience size pushed by "updateMeeting" messages. */
    val onlineCount = MutableLiveData<Int>()
    val clarityClick = MutableLiveData<Boolean?>()
    val landscapeEnter = MutableLiveData<Boolean>()
    val landscapeExit = MutableLiveData<Boolean>()
    val landscapeToggle = MutableLiveData<Boolean>()
    val switchPullInfo = MutableLiveData<MeetingLiveInfo.PullInfo>()
    /** The participant sharing the screen, "" when nobody shares; published on change only. */
    val seiData = MutableLiveData<String>()
    /** The names of those speaking, "" when nobody speaks; published on change only. */
    val speakTipText = MutableLiveData<String>()
    val speakTipDismiss = MutableLiveData<Boolean?>()

    private val errorMessage = MutableLiveData<String>()
    private val liveFinish = MutableLiveData<Boolean>()
    private var lastSharing = ""
    private var lastSpeaking = ""
    private val syncListener = SyncListener()

    fun liveInfo(): LiveData<MeetingLiveInfo> = meetingInfo

    fun liveLoaded(): LiveData<Boolean> = preparedState

    fun errorMessage(): LiveData<String> = errorMessage

    fun liveFinishEvent(): LiveData<Boolean> = liveFinish

    fun enterFullScreenEvent(): LiveData<Boolean> = landscapeEnter

    fun exitFullScreenEvent(): LiveData<Boolean> = landscapeExit

    fun showClaritySelect(): LiveData<Boolean?> = clarityClick

    fun selectedPullInfo(): MutableLiveData<MeetingLiveInfo.PullInfo> = switchPullInfo

    fun screenShareClosed(): MutableLiveData<Boolean> = landscapeToggle

    fun closeScreenShare(): MutableLiveData<Boolean?> = speakTipDismiss

    fun getElapsedTimeData(): LiveData<String> = LiveSessionManager.durationData

    /**
     * Loads the live detail and starts the session. A session taken over from the floating window
     * (fromActiveMeeting) was already counted in the audience, so it is not joined again.
     */
    fun joinLive(meetingUuid: String, fromActiveMeeting: Boolean) {
        LiveApiManager.getLiveInfo(meetingUuid, object : SimpleNetworkCallback<MeetingLiveInfo>() {
            override fun onSuccess(result: MeetingLiveInfo?) {
                ThreadPool.getInstance().runOnUiThread {
                    if (result == null) {
                        // An empty message shows the network-error text.
                        errorMessage.value = ""
                        return@runOnUiThread
                    }
                    LiveSessionManager.startSession(meetingUuid, result.meetingCode ?: "", result.liveUuid)
                    meetingInfo.value = result
                    pullInfoList.value = result.pullStreams?.pullInfos
                    LiveSessionManager.startTimer()
                    if (!fromActiveMeeting) {
                        changeLiveNum("join", meetingUuid, result.liveUuid ?: "")
                    }
                }
            }

            override fun onError(error: ApiError) {
                ThreadPool.getInstance().runOnUiThread { errorMessage.value = error.errorMsg }
            }
        })
    }

    /** Leaves the live audience and ends the session (which also hides a floating window). */
    fun leaveLive() {
        if (LiveSessionManager.hasActiveSession()) {
            changeLiveNum("leave", LiveSessionManager.meetingUuid, LiveSessionManager.extraInfo)
        }
        LiveSessionManager.leaveLive()
    }

    private fun changeLiveNum(type: String, bizId: String, liveUuid: String) {
        LiveApiManager.changeLiveNum(type, bizId, liveUuid, object : SimpleNetworkCallback<LiveNumChangeResult>() {
            override fun onSuccess(result: LiveNumChangeResult?) {
                LiveLogger.warn(tag, "$type result:$result")
                if (result != null && type == "join") {
                    userCount.postValue(result.liveUserNum.toString())
                }
            }

            override fun onError(error: ApiError) {
                LiveLogger.error(tag, "$type result:${error.errorCode}  ${error.errorMsg}")
            }
        })
    }

    /** Fetches the pull streams again; the new clarities are played on the running player. */
    fun retryPullStreams(callback: SimpleNetworkCallback<MeetingLiveInfo.PullStreams>) {
        LiveApiManager.refreshPullStreams(meetingUuid, object : SimpleNetworkCallback<MeetingLiveInfo.PullStreams>() {
            override fun onSuccess(result: MeetingLiveInfo.PullStreams?) {
                ThreadPool.getInstance().runOnUiThread {
                    selectedPullInfoList.value = result?.pullInfos
                    callback.onSuccess(result)
                }
            }

            override fun onError(error: ApiError) {
                ThreadPool.getInstance().runOnUiThread { callback.onError(error) }
            }
        })
    }

    /**
     * Reads the JSON object of an SEI frame (from the first '{' to the last '}'); frames that do
     * not parse are dropped.
     */
    fun updateSei(data: ByteArray) {
        val text = String(data, Charsets.UTF_8)
        val start = text.indexOf("{")
        val end = text.lastIndexOf("}")
        if (start == -1 || end < start) {
            LiveLogger.error(tag, "sei data error")
            return
        }
        val info: LiveSeiInfo = (try {
            JSON.parseObject(text.substring(start, end + 1), LiveSeiInfo::class.java)
        } catch (e: Exception) {
            LiveLogger.infoWithThrowable(tag, "updateSei", e)
            null
        }) ?: return
        LiveSessionManager.seiInfo = info
        val sharing = info.sharingParticipant ?: ""
        if (sharing != lastSharing) {
            lastSharing = sharing
            seiData.postValue(sharing)
        }
        val speaking = info.speakingParticipants ?: ""
        if (speaking != lastSpeaking) {
            lastSpeaking = speaking
            speakTipText.postValue(speaking)
        }
    }

    fun registerEvents() {
        TaurusSdk.getService(ImConfigService::class.java)?.addListener(SysMsgModel::class.java, syncListener)
    }

    fun unregisterEvents() {
        TaurusSdk.getService(ImConfigService::class.java)?.removeListener(SysMsgModel::class.java, syncListener)
    }

    /** The end of the meeting or of its live finishes the screen; audience changes update the count. */
    private fun onMeetingEvent(actionType: String, updateInfo: MemberListSync.UpdateInfoBean) {
        when (actionType) {
            "meetingToLive" -> if (TextUtils.equals("off", updateInfo.configVal)) liveFinish.value = true
            "meetingEnd" -> liveFinish.value = true
        }
        if (updateInfo.liveUserNum >= 0) {
            onlineCount.value = updateInfo.liveUserNum
        }
    }

    /** "updateMeeting" system messages of the meeting being watched. */
    inner class SyncListener : ListListener2<SysMsgModel> {
        override fun accept(syncData: SysMsgModel) = TextUtils.equals("updateMeeting", syncData.bizChannel)

        override fun onLoaded(listSyncs: List<SysMsgModel>?) {
            if (listSyncs.isNullOrEmpty()) return
            for (model in listSyncs) {
                if (model == null) continue
                try {
                    val listSync = JSON.parseObject(model.payload, MemberListSync::class.java)
                    val updateInfo = listSync?.updateInfo
                    val actionType = listSync?.actionType
                    if (updateInfo == null || actionType.isNullOrEmpty()) continue
                    if (!TextUtils.equals(LiveSessionManager.meetingCode, listSync.meetingCode)) continue
                    ThreadPool.getInstance().runOnUiThread { onMeetingEvent(actionType, updateInfo) }
                } catch (e: Exception) {
                    LiveLogger.infoWithThrowable(tag, "onReceivedSyncData error", e)
                }
            }
        }

        override fun onEmpty() {
        }
    }
}
