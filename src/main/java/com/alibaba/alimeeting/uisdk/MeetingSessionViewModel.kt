/*
 * Keeps the state of one meeting screen in LiveData and keeps it in step with the meeting SDK, the
 * member-list server API and the local lock settings. SDK callbacks such as client list changes,
 * status changes, errors and audio device changes come in through meetingCallBack and
 * deviceChangeCallback. They update participantsLive. SourceObserver mirrors each new participant
 * list and rebuilds memberItemsLive, whose head item is a copy of whoever holds the main-speaker
 * slot. Remote member lists arrive on a 1-second debounced refresh and feed the same rebuild.
 * joinMeeting should run before anything that expects participantsLive to be non-null.
 */
package com.alibaba.alimeeting.uisdk

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.model.ConfigItem
import com.alibaba.alimeeting.uisdk.model.MainSpeakerType
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.avmeeting.impl.member.MemberListComponentPresenter
import com.alibaba.taurus.avmeeting.impl.model.MeetingLayoutInfo
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingCallBack
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKMeetingStatus
import com.obravex.meeting.api.AMSDKShareScreenStatus
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.device.AMSDKMediaDeviceTransportType
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import taurus.AVMeetingApi
import taurus.ApiError
import taurus.AvMeetingManager
import taurus.AvMeetingSwitches
import taurus.TaurusManager
import taurus.FloatingWindowManager
import taurus.LoginManager
import taurus.MeetingApiManager
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingLogger2
import taurus.MeetingSdk
import taurus.MeetingSession
import taurus.MeetingSessionManager
import taurus.MeetingState
import taurus.MemberTab
import taurus.ProximityManager
import taurus.PublisherAudioLiveData
import taurus.PublisherVideoLiveData
import taurus.R
import taurus.ScreenShareUuidUtil
import taurus.ParticipantItem
import taurus.SignCallback
import taurus.SimpleNetworkCallback
import taurus.SortedParticipantsLiveData
import taurus.StringUtil
import taurus.ThreadUtils
import taurus.ToastHelper
import taurus.MeetingToast
import taurus.TaurusSdk
import taurus.TraceReporter2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 会议界面viewmodel
 *
 */
class MeetingSessionViewModel(val meetingSessionHolder: MeetingSession) : ViewModel() {
    private var speakerSubmitDisabled = false
    /**
     * Holds only the newest user-info query. queryUserInfo disposes the previous one before
     * starting another, and onCleared disposes it when the ViewModel goes away.
     */
    private var userInfoDisposable: Disposable? = null

    /**
     * joinConfig, meetingManager and meetingState are read once from the session holder at
     * construction and are never reassigned here.
     */
    val joinConfig: AliMeetingJoinConfig = meetingSessionHolder.joinConfig
    val meetingManager: AMSDKMeetingManager = meetingSessionHolder.meetingManager
    val meetingState: MeetingState = meetingSessionHolder.operateConfig

    /**
     * Forwards every SDK meeting event to a method of this ViewModel, so the same handling runs
     * whether it is triggered by the SDK or called directly. It is passed to joinMeeting,
     * registerCallbacks and unregisterCallbacks and must be the same instance in each call.
     */
    var meetingCallBack: AMSDKMeetingCallBack = object : AMSDKMeetingCallBack() {
        override fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
            this@MeetingSessionViewModel.onClientListChange(list, event)
        }

        override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
            this@MeetingSessionViewModel.onClientStatusChange(client, event)
        }

        override fun onError(code: AMSDKErrorCode?, reason: String?) {
            onMeetingError(code, reason)
        }

        override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
            onMeetingFinished(code, reason)
        }

        override fun onMeetingJoined() {
            onMeetingJoinedHandler()
        }

        override fun onMeetingStatusChange(status: AMSDKMeetingStatus) {
            onMeetingStatusChanged(status)
        }

        override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
            onStreamActiveChanged(client, streamActive)
        }

        override fun onShareScreenStatusChange(status: AMSDKShareScreenStatus) {
            onScreenShareStatusChanged(status == AMSDKShareScreenStatus.STARTED)
        }

        // A share error is shown to the user and then treated as the end of local sharing, so
        // screenSharingLive goes back to false.
        override fun onShareScreenError(code: String, msg: String?) {
            MeetingLogger.logError(TAG, "ScreenShare onShareScreenError -> $msg")
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(R.string.av_screen_share_error)
            )
            onScreenShareStatusChanged(false)
        }
    }
        private set

    /**
     * Only output device changes are acted on. The other three device events are received and
     * ignored.
     */
    val deviceChangeCallback: AMSDKMediaDeviceChangeCallback = object : AMSDKMediaDeviceChangeCallback {
        override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
            this@MeetingSessionViewModel.onAudioOutputDeviceChanged(device)
        }

        override fun onAudioOutputEnableStatusChanged(enable: Boolean) {
        }

        override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {
        }

        override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {
        }
    }

    private val meetingCodeLive = MutableLiveData<String>()
    private val meetingNameLive = MutableLiveData<String>()
    val hostNameLive = MutableLiveData<String>()
    private val meetingTitleLive = MutableLiveData<String>()
    /**
     * When true, notifyAudioChanged coalesces refreshes through scheduleUiUpdate instead of
     * copying the list at once. Nothing in this class sets it after init.
     */
    private var isFirstJoin = true

    /**
     * Seeds the code and name LiveData before any observer attaches, so the UI sees them even
     * before the join completes.
     */
    init {
        meetingCodeLive.value = joinConfig.meetingCode
        meetingNameLive.value = joinConfig.meetingName
        isFirstJoin = AvMeetingSwitches.isOptimizationRefreshUi
    }

    /**
     * Per-user lock target chosen by the host. The setter also writes the value into meetingState,
     * and buildMemberItems reads that value back into this field when both lock ids are empty.
     */
    var lockUserId: String = ""
        set(value) {
            field = value
            meetingState.meetingName = value
        }

    /**
     * Lock target that applies to all members and outranks lockUserId when the main speaker is
     * picked. The setter also writes it into meetingState.
     */
    var allLockUserId: String = ""
        set(value) {
            field = value
            meetingState.roomId = value
        }

    private val joinedParticipantLive = MutableLiveData<Participant>()
    private val finishCodeLive = MutableLiveData<AMSDKFinishCode>()
    val errorLive = MutableLiveData<MeetingError>()
    val speakerListLive = MutableLiveData<List<MemberTab.MemberItem>>()
    val screenShareListLive = MutableLiveData<List<MemberTab.MemberItem>>()
    val layoutListLive = MutableLiveData<List<MemberTab.MemberItem>>()
    val muteAudioLive = MutableLiveData<Boolean>()
    val muteVideoLive = MutableLiveData<Boolean>()
    val audioMutedLive = MutableLiveData<Boolean>()
    val videoMutedLive = MutableLiveData<Boolean>()
    val joinedLive = MutableLiveData<Boolean>()
    val loadingLive = MutableLiveData<Boolean>()
    val leavingLive = MutableLiveData<Boolean>()
    private val audioStatusLive = MutableLiveData<Participant>()
    val removedParticipantLive = MutableLiveData<Participant>()
    /**
     * Updated only through scheduleSelectedParticipant, 3 seconds after a talking event. When no
     * lock or share claims the slot, the sort methods put this user at the head of the member
     * list.
     */
    var selectedParticipant: Participant? = null
    private val focusComparator by lazy { FocusComparatorFactory() }
    private val focusWrapComparator by lazy { MemberOrderComparatorFactory() }
    val audioEnabledLive = MutableLiveData<Boolean>()
    val videoEnabledLive = MutableLiveData<Boolean>()
    private val globalMuteAudioLive = MutableLiveData<GlobalMuteAudioIntent>()
    private val globalMuteVideoLive = MutableLiveData<GlobalMuteVideoIntent>()
    val audioDeviceLive = MutableLiveData<AudioDeviceType>()
    val participantsLive = MutableLiveData<List<Participant>>()
    /**
     * Mirrors participantsLive through SourceObserver. Each non-null participant list that reaches
     * it also triggers a rebuild of memberItemsLive.
     */
    val sortedParticipantsLive: MutableLiveData<List<Participant>> = SourceObserver(participantsLive)
    val memberItemsLive = MutableLiveData<List<ParticipantItem>>()
    /**
     * Member list from the server API. Nothing in this class assigns it.
     */
    var members: List<MemberListResp.Member>? = null
    val countLive = MutableLiveData<Int>()
    var pinnedItem: ParticipantItem? = null
    /**
     * Pairs the owner of the active screen share with the share's own client. It is set when a
     * share client comes online or is found by refreshScreenShareState, and cleared when that
     * share client goes offline.
     */
    var screenShareItem: ParticipantItem? = null
    var screenShareItemLive = MutableLiveData<ParticipantItem>()
        private set
    var selectedItemLive = MutableLiveData<ParticipantItem>()
        private set
    var shareClosedLive = MutableLiveData<Participant>()
        private set
    var mainSpeakerLive = MutableLiveData<Participant>()
        private set
    private val filteredParticipantsLive: MutableLiveData<List<Participant>> =
        SortedParticipantsLiveData(participantsLive)
    /**
     * Both values are derived from participantsLive by their LiveData classes. applyMeetingConfig
     * also writes hostMuteLive directly.
     */
    val hostMuteLive: MutableLiveData<Boolean> = PublisherAudioLiveData(participantsLive)
    val hostVideoLive: MutableLiveData<Boolean> = PublisherVideoLiveData(participantsLive)
    val speakingCountLive = MutableLiveData<Int>()
    val screenSharingLive = MutableLiveData<Boolean>()
    val localPublisherLive = MutableLiveData<Boolean>()
    /**
     * Bound to the looper of the thread that builds the ViewModel. It is used only by
     * scheduleSelectedParticipant, which is why clearing all of its callbacks there is acceptable.
     */
    private val handler = Handler()
    private var isHost = true
    /**
     * Last layout sent by doUploadLayoutInfo. It is compared against each new layout so that a
     * layout which did not change is not sent again.
     */
    private var lastLayout: MeetingLayoutInfo.LayoutInfo? = null
    var layoutInfoLive = MutableLiveData<MeetingLayoutInfo>()
        private set
    var shareLayoutLive = MutableLiveData<MeetingLayoutInfo>()
        private set
    /**
     * User id of the current screen-share owner. uploadLayoutInfo writes it into outgoing layouts,
     * and it is reset to an empty string when the share stops.
     */
    private var shareUserId: String? = ""
    var countDownTimer: CountDownTimer? = null
    /**
     * Pending call timeouts keyed by user id. It is concurrent because buildMemberItems removes
     * entries while the countdown timer iterates over them.
     */
    var callTimers = ConcurrentHashMap<String, CallTimeout>()
        private set
    val timeoutLive = MutableLiveData<Boolean>()
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Fetches the member list for the join code. It is posted only through
     * scheduleMemberListRefresh, so bursts of requests collapse into one fetch.
     */
    private val refreshRunnable = Runnable {
        getRemoteMemberList(joinConfig.meetingCode)
    }
    val memberListLive = MutableLiveData<MemberListResp>()
    val applyMemberListLive = MutableLiveData<MemberListResp>()
    /**
     * True while an apply-list fetch is queued or running, so scheduleApplyRefresh does not stack
     * requests. It is volatile because it is read and written from callbacks.
     */
    @Volatile
    private var applyListPending = false
    private val applyRefreshRunnable = Runnable {
        fetchRemoteApplyMemberList(MeetingSessionManager.getMeetingId())
    }
    /**
     * Counts deferrals since the last forced refresh. scheduleUiUpdate uses it to flush after ten
     * calls in a row.
     */
    private val updateCounter = AtomicInteger(0)
    /**
     * Copies every participant into a new Participant object, so LiveData observers receive a new
     * list that reflects the clients' current state.
     */
    private val updateUiRunnable = Runnable {
        if (TaurusManager.isDebug()) {
            MeetingLogger.logVerbose(TAG, "updateUIRunnable = " + participantsLive.value?.size)
        }
        val participantList = participantsLive.value
        if (participantList != null) {
            participantsLive.value = participantList.map { participant ->
                Participant(participant.client, joinConfig.useProvidedUserInfo)
            }
        }
    }

    /**
     * Joins through the session holder. A first join publishes the joined state, re-applies the
     * publisher's on states, seeds the participant list as an INIT event and checks for an active
     * screen share 1 second later. A rejoin does none of this.
     */
    fun joinMeeting() {
        meetingSessionHolder.joinMeeting(meetingCallBack, deviceChangeCallback, object : MeetingSession.JoinCallback {
            override fun onJoinResult(isRejoin: Boolean) {
                if (!isRejoin) {
                    joinedLive.value = true
                    hostNameLive.value = joinConfig.meetingHostInfo?.userName
                    val onlineClients = meetingManager.onlineClients
                    if (onlineClients != null) {
                        // Calls muteAudio(false) and muteVideo(false) only for tracks that are
                        // already on, so a track that is off stays off.
                        val publisher = onlineClients.firstOrNull { it.isPublisher }
                        if (publisher != null) {
                            if (publisher.isAudioOn) {
                                publisher.muteAudio(false, null)
                            }
                            if (publisher.isVideoOn) {
                                publisher.muteVideo(false, null)
                            }
                        }
                    }
                    meetingManager.onlineClients?.let {
                        onClientListChange(it, AMSDKClientListEvent.EVENT_INIT)
                    }
                    ThreadPool.getMainHandler().postDelayed({ refreshScreenShareState() }, 1000L)
                }
            }

            // Every failure reaches errorLive. Only an invalid meeting code also shows a toast.
            override fun onJoinFailed(meetingError: MeetingError) {
                if (meetingError == MeetingError.INVALID_MEETING_CODE) {
                    MeetingToast.show(R.string.meeting_code_invalid_toast)
                }
                errorLive.value = meetingError
            }
        })
    }

    fun rebindCallBacks() {
        meetingSessionHolder.registerCallbacks(meetingCallBack, deviceChangeCallback)
    }

    /**
     * INIT replaces the whole list, fetches the member list at once and again on the debounced
     * refresh, then picks a main speaker. ADD appends only clients not already in the list, and
     * only when that feature switch is on. All other events change nothing, but the user info is
     * queried again in every case.
     */
    fun onClientListChange(list: List<AMSDKMeetingClient>, event: AMSDKClientListEvent) {
        when (event) {
            AMSDKClientListEvent.EVENT_INIT -> {
                participantsLive.value = list.map { Participant(it, joinConfig.useProvidedUserInfo) }
                getRemoteMemberList(joinConfig.meetingCode)
                scheduleMemberListRefresh()
                updateMainSpeaker(list)
            }
            AMSDKClientListEvent.EVENT_ADD -> {
                if (AvMeetingSwitches.isEnableSupport60sFeature) {
                    val newParticipants = list.map { Participant(it, joinConfig.useProvidedUserInfo) }
                    val participantList = participantsLive.value
                    if (participantList != null) {
                        val added = newParticipants.filter { !participantList.contains(it) }
                        participantsLive.value = participantList.plus(added)
                    }
                }
            }
            else -> {
            }
        }
        queryUserInfo()
    }

    /**
     * Routes SDK status changes. Online or offline changes edit the participant set, media and
     * stream changes refresh the list copies, and network quality replaces one entry in the sorted
     * list.
     */
    fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        when (event) {
            AMSDKStatusEvent.STATUS_ONLINE -> {
                updateParticipantStatus(client)
                queryUserInfo()
            }
            AMSDKStatusEvent.STATUS_AUDIO -> {
                audioStatusLive.value = Participant(client, joinConfig.useProvidedUserInfo)
                notifyAudioChanged()
            }
            AMSDKStatusEvent.STATUS_VIDEO, AMSDKStatusEvent.STATUS_STREAM_READY -> {
                notifyAudioChanged()
            }
            // selectedParticipant is read here before the 3-second delayed update lands, so
            // mainSpeakerLive gets the selection made before this talking event.
            AMSDKStatusEvent.STATUS_TALKING -> {
                if (client.isTalking) {
                    scheduleSelectedParticipant(Participant(client, joinConfig.useProvidedUserInfo))
                    //有人锁定时不更新说话人
                    if (TextUtils.isEmpty(lockUserId) && TextUtils.isEmpty(allLockUserId)) {
                        mainSpeakerLive.value = selectedParticipant
                    }
                }
                audioStatusLive.value = Participant(client, joinConfig.useProvidedUserInfo)
                notifyAudioChanged()
            }
            AMSDKStatusEvent.STATUS_MAIN_SPEAKER -> if (isPublisherSelf()) {
                return
            }
            AMSDKStatusEvent.STATUS_NETWORK_QUALITY -> {
                MeetingLogger2.info(
                    this, TAG, "STATUS_NETWORK_QUALITY = " + client.userId + "-"
                            + client.networkQuality + "-" + client.isVideoOn + "-" + client.networkStatus
                )
                updateClientParticipant(client)
            }
            else -> {
            }
        }
    }

    /**
     * Clearing all callbacks first means that of several talkers within 3 seconds, only the last
     * is kept as selectedParticipant.
     */
    private fun scheduleSelectedParticipant(participant: Participant) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ selectedParticipant = participant }, 3000L)
    }

    /**
     * Writes only to sortedParticipantsLive, not to participantsLive. The loop keeps the last
     * entry with a matching uuid, and nothing is published when no uuid matches.
     */
    private fun updateClientParticipant(client: AMSDKMeetingClient) {
        val participantList = sortedParticipantsLive.value ?: return
        val updatedList = participantList.toMutableList()
        var index = -1
        for ((i, participant) in updatedList.withIndex()) {
            if (participant.uuid == client.uuid) {
                index = i
            }
        }
        if (index != -1) {
            updatedList[index] = Participant(client, joinConfig.useProvidedUserInfo)
            sortedParticipantsLive.value = updatedList.toList()
        }
    }

    /**
     * Shows the no-voice tip only when meetingState.videoMuted is false, screen sharing is on,
     * audio is not muted by default and the publisher's audio is off. The host name is refreshed
     * in every case.
     */
    private fun checkPublisherSetup() {
        if (!meetingState.videoMuted) {
            val publisher = meetingSessionHolder.meetingManager.onlineClients.firstOrNull { it.isPublisher }
            if (publisher != null && !publisher.isAudioOn && meetingState.screenSharing
                && !joinConfig.muteAudioDefault
            ) {
                MeetingHelper.showCenteredToast(
                    TaurusManager.getApplication().getString(R.string.avmeeting_tip_no_voice)
                )
            }
        }
        hostNameLive.value = joinConfig.meetingHostInfo?.userName
    }

    /**
     * After the server config is applied, the local microphone is muted without a tip and
     * hostMuteLive is set to false when the new state has video muted or screen sharing on. A null
     * response or a null config map changes nothing.
     */
    fun applyMeetingConfig(resp: CreateMeetingResp?) {
        if (resp != null) {
            val configMap = resp.configMap
            if (configMap != null) {
                meetingSessionHolder.refreshMeetingConfig(configMap)
                if (meetingState.videoMuted || meetingState.screenSharing) {
                    switchMyAudioMuteState(true, false)
                    hostMuteLive.value = false
                }
            }
        }
    }

    /**
     * Priority is the first talking client, then the first client flagged as main speaker, then
     * the first client in the list. An empty list leaves mainSpeakerLive unchanged.
     */
    private fun updateMainSpeaker(list: List<AMSDKMeetingClient>) {
        for (client in list) {
            if (client.isTalking) {
                mainSpeakerLive.value = Participant(client, joinConfig.useProvidedUserInfo)
                return
            }
        }
        for (client in list) {
            if (client.isMainSpeaker) {
                mainSpeakerLive.value = Participant(client, joinConfig.useProvidedUserInfo)
                return
            }
        }
        if (list.isNotEmpty()) {
            mainSpeakerLive.value = Participant(list[0], joinConfig.useProvidedUserInfo)
        }
    }

    /**
     * For each participant, looks for a non-share participant whose uuid isShareOf pairs with it.
     * Each match shows a toast and replaces screenShareItem, so with several shares the last match
     * wins.
     */
    fun refreshScreenShareState() {
        val participantList = participantsLive.value
        if (participantList != null) {
            for (participant in participantList) {
                MeetingLogger.logInfo("TYPE_SCREEN_SHARE-- ", "uuid:  " + participant.uuid + " ")
                val owner = participantList.firstOrNull {
                    ScreenShareUuidUtil.isShareOf(participant.uuid, it.uuid)
                            && it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
                }
                if (owner != null) {
                    val name = if (TextUtils.isEmpty(owner.name))
                        TaurusManager.getApplication().getString(R.string.meeting_participant)
                    else owner.name
                    MeetingHelper.showCenteredToast(
                        TaurusManager.getApplication().getString(R.string.avmeeting_tip_screen_share, name)
                    )
                    screenShareItem = ParticipantItem(owner, MemberListResp.Member(), screenShareParticipant = participant)
                    screenShareItemLive.value = screenShareItem
                }
            }
        }
    }

    /**
     * Only the host can set a personal lock, and only while no lock covers all members. The member
     * list is then re-sorted locally, without a server fetch.
     */
    fun onUserLockRequested(userId: String) {
        if (isPublisherSelf() && TextUtils.isEmpty(allLockUserId)) {
            lockUserId = userId
            doSortMembersLocal()
        }
    }

    /**
     * Does nothing while a lock covers all members. The uid argument is not used.
     */
    fun onUserUnlockRequested(uid: String? = null) {
        if (TextUtils.isEmpty(allLockUserId)) {
            lockUserId = ""
            doSortMembersLocal()
        }
    }

    fun sortMembersLocal() {
        doSortMembersLocal()
    }

    fun cancelAllLock() {
        lockUserId = ""
        allLockUserId = ""
        doSortMembersLocal()
    }

    /**
     * Unlike the personal lock, this schedules a server refresh instead of sorting locally. The
     * lock is then applied when buildMemberItems runs.
     */
    fun lockUserById(userId: String) {
        if (isPublisherSelf()) {
            allLockUserId = userId
            MeetingHelper.showCenteredToast(
                TaurusManager.getApplication().getString(R.string.avmeeting_tip_open_all_lock_one)
            )
            refreshLists()
        }
    }

    fun unlockAll(showTip: Boolean = true) {
        allLockUserId = ""
        if (showTip) {
            MeetingHelper.showCenteredToast(
                TaurusManager.getApplication().getString(R.string.avmeeting_tip_close_all_lock_one)
            )
        }
        refreshLists()
    }

    fun setHost(host: Boolean) {
        isHost = host
    }

    /**
     * The host leaves the meeting, removes the session from the manager and reports the event. Any
     * other caller only detaches this ViewModel's callbacks, and the session itself stays in
     * place.
     */
    fun leaveMeeting() {
        if (isHost) {
            val meetingType = MeetingSessionManager.getMeetingType()
            val meetingUUID = MeetingSessionManager.getMeetingUUID()
            meetingSessionHolder.leaveMeeting()
            leavingLive.value = true
            MeetingSessionManager.removeSessionHolder(meetingSessionHolder)
            TraceReporter2.reportUserEvent("leave_conf", meetingType, meetingUUID)
        } else {
            meetingSessionHolder.unregisterCallbacks(meetingCallBack, deviceChangeCallback)
        }
    }

    fun unregisterCallBacks() {
        meetingSessionHolder.unregisterCallbacks(meetingCallBack, deviceChangeCallback)
    }

    /**
     * The meeting type and UUID are read before the session is finished and removed, so the report
     * still carries them.
     */
    fun endMeeting() {
        val meetingType = MeetingSessionManager.getMeetingType()
        val meetingUUID = MeetingSessionManager.getMeetingUUID()
        meetingSessionHolder.finishMeeting()
        leavingLive.value = true
        MeetingSessionManager.removeSessionHolder(meetingSessionHolder)
        val params: MutableMap<String, String> = HashMap(1)
        params["reason"] = "by_user"
        TraceReporter2.reportUserEvent("end_conf", meetingType, meetingUUID, params)
    }

    /**
     * Returns early unless the meeting is locked or in progress. Only the host uploads. The share
     * user id defaults to shareUserId, but any screen-share member item overrides it, and the last
     * such item wins.
     */
    fun uploadLayoutInfo(layoutInfo: MeetingLayoutInfo?) {
        if (!meetingState.locked && !meetingState.inMeeting) {
            return
        }
        //自己是主持人才分享
        if (isPublisherSelf()) {
            layoutInfo?.layout?.shareUserId = shareUserId
            memberItemsLive.value?.forEach {
                if (it.clientType == AMSDKClientType.TYPE_SCREEN_SHARE && layoutInfo != null) {
                    layoutInfo.layout?.shareUserId = it.userId
                }
            }
            MeetingLogger.logDebug(
                "ParticipantSessionAdapter",
                "doUploadLayoutInfo:  " + isPublisherSelf() + "  " + layoutInfo?.dataIsNotEmpty()
            )
            if (layoutInfo != null && layoutInfo.dataIsNotEmpty()) {
                doUploadLayoutInfo(layoutInfo)
            }
        }
    }

    /**
     * Sends only the first layout, or one that compareTo reports as different with a return of 1.
     * If serialization fails, an empty string is sent and layoutInfoLive is still updated.
     */
    private fun doUploadLayoutInfo(info: MeetingLayoutInfo) {
        val lastLayout = this.lastLayout
        if (lastLayout == null || lastLayout.compareTo(info.layout) == 1) {
            //布局有变化，发送信令给其他成员
            MeetingLogger.logDebug(TAG, "doUploadLayoutInfo: " + JSON.toJSONString(info))
            this.lastLayout = info.layout
            var layoutInfoString: String
            try {
                layoutInfoString = JSON.toJSONString(info.layout)
            } catch (e: Exception) {
                MeetingLogger.logError(TAG, "layoutInfoString error $e")
                layoutInfoString = ""
            }
            layoutInfoLive.value = info
            MeetingApiManager.uploadLayoutInfo(joinConfig.meetingCode, layoutInfoString, info.type)
        }
    }

    fun setShareUserId(shareUserId: String?) {
        this.shareUserId = shareUserId
    }

    /**
     * Adds a client that comes online to the participant set and removes one that goes offline, so
     * whether the set changes depends on Participant equality. Any change publishes the new list
     * and schedules a member refresh 500 ms later, which the 1-second debounce extends further.
     */
    private fun updateParticipantStatus(client: AMSDKMeetingClient) {
        val participantList = participantsLive.value
        if (participantList != null) {
            val participantSet = participantList.toMutableSet()
            val participant = Participant(client, joinConfig.useProvidedUserInfo)
            val changed: Boolean
            if (client.isOnline) {
                // A share client that comes online is matched to its owner by uuid. The match sets
                // shareUserId and screenShareItem and reports the start. With no owner found, the
                // share is still added but no share item is created.
                if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                    MeetingLogger.logInfo("TYPE_SCREEN_SHARE-- ", "uuid:  " + client.uuid + " ")
                    val owner = participantList.firstOrNull {
                        ScreenShareUuidUtil.isShareOf(client.uuid, it.uuid)
                                && it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
                    }
                    if (owner != null) {
                        val name = if (TextUtils.isEmpty(owner.name)) {
                            TaurusManager.getApplication().getString(R.string.meeting_participant)
                        } else {
                            owner.name
                        }
                        MeetingHelper.showCenteredToast(
                            TaurusManager.getApplication().getString(R.string.avmeeting_tip_screen_share, name)
                        )
                        shareUserId = owner.userId
                        screenShareItem = ParticipantItem(owner, MemberListResp.Member(), screenShareParticipant = participant)
                        screenShareItemLive.value = screenShareItem
                        val params: MutableMap<String, String> = HashMap(1)
                        if (!TextUtils.isEmpty(name)) {
                            params["shareName"] = name!!
                        }
                        TraceReporter2.reportSystemEvent(
                            "start_share_screen",
                            MeetingSessionManager.getMeetingType(),
                            MeetingSessionManager.getMeetingUUID(),
                            params
                        )
                    }
                }
                changed = participantSet.add(participant)
            } else {
                if (client.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                    if (TextUtils.equals(screenShareItem?.userId, client.userId)) {
                        MeetingLogger.logDebug("MeetingScreenShareFragment", "receive screenCloseShareParticipant")
                        // Setting the participant and then null sends both values to active
                        // observers at once, and leaves the LiveData empty for later observers.
                        shareClosedLive.value = participant
                        shareClosedLive.value = null
                        screenShareItem = null
                        shareUserId = ""
                        TraceReporter2.reportSystemEvent(
                            "stop_share_screen",
                            MeetingSessionManager.getMeetingType(),
                            MeetingSessionManager.getMeetingUUID()
                        )
                    }
                } else {
                    // When a regular member leaves, a lock on them is cleared. Because of the
                    // else-if, the all-member lock is only checked if the personal lock did not
                    // match.
                    removedParticipantLive.value = participant
                    if (TextUtils.equals(client.userId, lockUserId)) {
                        lockUserId = ""
                    } else if (TextUtils.equals(client.userId, allLockUserId)) {
                        allLockUserId = ""
                    }
                }
                client.removeAllRenderView()
                changed = participantSet.remove(participant)
            }
            if (changed) {
                joinedParticipantLive.value = participant
                participantsLive.value = participantSet.toList()
                ThreadPool.getMainHandler().postDelayed({ refreshLists() }, 500L)
            }
        }
    }

    /**
     * Runs only when provided user info is enabled and a data source exists. Participants without
     * a user id are left out of the query.
     */
    private fun queryUserInfo() {
        if (!joinConfig.useProvidedUserInfo) {
            return
        }
        val dataSource = MeetingSdk.dataSource
        if (dataSource != null) {
            val participantList = participantsLive.value
            if (participantList != null) {
                val userIds = ArrayList<String>(participantList.size)
                for (participant in participantList) {
                    val userId = participant.userId
                    if (userId != null) {
                        userIds.add(userId)
                    }
                }
                userInfoDisposable?.dispose()
                userInfoDisposable = dataSource.getParticipantsInfo(userIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Each participant gets its queried profile, which its name is read from.
                        val currentList = participantsLive.value ?: participantList
                        UserInfoSuccessConsumer<Map<String, AliMeetingUserInfo>>(currentList, dataSource, this).accept(it)
                        // The list is copied again after the consumer runs, so observers get new
                        // objects carrying the loaded info.
                        participantsLive.value = currentList.map { participant ->
                            Participant(participant.client, joinConfig.useProvidedUserInfo)
                        }
                    }, {
                        MeetingLogger2.info(this, TAG, "query userInfo failed", it)
                    })
                return
            }
        }
        MeetingLogger2.info(this, TAG, "query userInfo failed as AliMeetingUIManager.meetingDataSource is empty")
    }

    override fun onCleared() {
        userInfoDisposable?.dispose()
        super.onCleared()
    }

    fun cancelCountDownTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Only one countdown exists at a time because the old timer is cancelled first. An entry that
     * is already timed out is not stored, but the timer still restarts.
     */
    private fun addCallTimer(userId: String, callTimeout: CallTimeout) {
        countDownTimer?.cancel()
        if (!callTimeout.isTimedOut) {
            callTimers[userId] = callTimeout
        }
        // Each tick lowers only the first entry the map iterator returns, by one unit. For
        // example, an expire time of 100 against a server time of 90 times out after 10 ticks
        // spent as the head entry. The timer stops itself once the map is empty.
        countDownTimer = object : CountDownTimer(AvMeetingManager.getTimeoutMillis(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                MeetingLogger.logDebug("addCountDownTimer ", "onTick --  $millisUntilFinished")
                // 每次只处理第一个呼叫计时
                val iterator = callTimers.entries.iterator()
                var timedOut = false
                if (iterator.hasNext()) {
                    val timeout = iterator.next().value
                    timeout.decrementRemaining()
                    if (timeout.isTimedOut) {
                        MeetingLogger.logDebug("addCountDownTimer ", "isTimeOut --  " + timeout.name)
                        iterator.remove()
                        timedOut = true
                    }
                }
                if (timedOut) {
                    timeoutLive.value = true
                    refreshLists()
                }
                if (callTimers.isEmpty()) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
            }

            override fun onFinish() {}
        }
        countDownTimer!!.start()
    }

    /**
     * Pushes one config item for a member. For the lockMember key it also reports the user action
     * right away and the success or failure when the call returns. Both outcomes run the caller's
     * callbacks before the reporting.
     */
    fun updateMeetingConfigItem(
        userId: String,
        key: String,
        value: String,
        onError: ((ApiError?) -> Unit)? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        MeetingApiManager.updateMemberConfigItem(
            joinConfig.meetingCode,
            userId,
            ConfigItem(key, value),
            object : SignCallback<Void> {
                override fun onSuccess(result: Void?) {
                    onSuccess?.invoke()
                    MeetingLogger.logInfo(TAG, "updateMeetingConfigItem success  $result")
                    if ("lockMember" == key) {
                        val params: MutableMap<String, String> = HashMap(1)
                        params["uid"] = userId
                        TraceReporter2.reportSystemEvent(
                            if ("on" == value) "all_lock_member_success" else "all_unlock_member_success",
                            MeetingSessionManager.getMeetingType(),
                            MeetingSessionManager.getMeetingUUID(),
                            params
                        )
                    }
                }

                override fun onError(error: ApiError?) {
                    MeetingLogger.logInfo(TAG, "updateMeetingConfigItem onError  $error")
                    onError?.invoke(error)
                    if ("lockMember" == key) {
                        reportLockFailure(userId, value, error)
                    }
                }
            })
        if ("lockMember" == key) {
            val params: MutableMap<String, String> = HashMap()
            params["uid"] = userId
            TraceReporter2.reportUserEvent(
                if ("on" == value) "all_lock_member" else "all_unlock_member",
                MeetingSessionManager.getMeetingType(),
                MeetingSessionManager.getMeetingUUID(),
                params
            )
        }
    }

    /**
     * Only passes the server result on to the optional callbacks. No local lock state changes
     * here.
     */
    fun requestLockAll(
        uid: String,
        status: String,
        onSuccess: (() -> Unit)? = null,
        onError: ((ApiError?) -> Unit)? = null
    ) {
        MeetingApiManager.changeHost(uid, status, object : SimpleNetworkCallback<CreateMeetingResp>() {
            override fun onSuccess(result: CreateMeetingResp?) {
                onSuccess?.invoke()
            }

            override fun onError(error: ApiError) {
                onError?.invoke(error)
            }
        })
    }

    /**
     * The reason joins the error code and message with a plus sign. Both can be null when no error
     * object is passed.
     */
    private fun reportLockFailure(uid: String, status: String, errorMessage: ApiError?) {
        val params: MutableMap<String, String> = HashMap()
        params["uid"] = uid
        params["reason"] = StringUtil.getAppendString(errorMessage?.errorCode, "+", errorMessage?.errorMsg)
        TraceReporter2.reportExceptionEvent(
            if ("on" == status) "all_lock_member_failed" else "all_unlock_member_failed",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID(),
            params
        )
    }

    fun refreshLists() {
        scheduleMemberListRefresh()
    }

    /**
     * Removing the pending runnable before posting it again means that repeated calls within a
     * second lead to a single fetch, 1 second after the last call.
     */
    private fun scheduleMemberListRefresh() {
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, 1000L)
    }

    /**
     * An empty code returns without a fetch. A null member array is logged and dropped. A valid
     * result is enriched with org info and only then published, and errors from that second step
     * are ignored.
     */
    private fun getRemoteMemberList(meetingCode: String?) {
        if (TextUtils.isEmpty(meetingCode)) {
            MeetingLogger.logError("MemberListComponentPresenter", "getRemoteMemberList meetingCode is null")
            return
        }
        MeetingLogger.logDebug("MemberListComponentPresenter", "getRemoteMemberList $meetingCode")
        val meetingApi = TaurusSdk.getService(AVMeetingApi::class.java)
        val setting = CreateMeetingSetting.createSetting(meetingCode)
        meetingApi!!.refreshMemberList(setting, object : SignCallback<MemberListResp> {
            override fun onError(error: ApiError) {
                ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
            }

            override fun onSuccess(result: MemberListResp) {
                if (result.members == null) {
                    MeetingLogger.logError(
                        "MemberListComponentPresenter",
                        "getMeetingMemberList success but members is null"
                    )
                    return
                }
                MemberListComponentPresenter.getOrgInfoWithCondition(
                    result,
                    object : SignCallback<MemberListResp> {
                        override fun onSuccess(result: MemberListResp) {
                            memberListLive.value = result
                        }

                        override fun onError(error: ApiError?) {}
                    })
            }
        })
    }

    fun setApplyListPending(pending: Boolean) {
        applyListPending = pending
    }

    /**
     * The pending flag is cleared on every path of the first call, including the empty-id path, so
     * later scheduling is never blocked by this fetch. A null response clears applyMemberListLive.
     */
    fun fetchRemoteApplyMemberList(meetingId: String?) {
        if (TextUtils.isEmpty(meetingId)) {
            MeetingLogger.logError("MemberListComponentPresenter", "getRemoteApplyMemberList meetingId is null")
            setApplyListPending(false)
            return
        }
        MeetingLogger.logError("MemberListComponentPresenter", "start getRemoteApplyMemberList")
        MeetingApiManager.getAppliedMembers(meetingId, object : SimpleNetworkCallback<MemberListResp>() {
            override fun onError(error: ApiError) {
                setApplyListPending(false)
                ToastHelper.showToast(error.errorMsg)
            }

            override fun onSuccess(resp: MemberListResp?) {
                setApplyListPending(false)
                if (resp == null) {
                    applyMemberListLive.value = null
                    return
                }
                MemberListComponentPresenter.getOrgInfoWithCondition(
                    resp,
                    object : SignCallback<MemberListResp> {
                        override fun onSuccess(result: MemberListResp?) {
                            applyMemberListLive.value = result
                        }

                        override fun onError(error: ApiError) {}
                    })
            }
        })
    }

    /**
     * The flag is set before the post, so calls made while a fetch is queued or running are
     * dropped.
     */
    fun scheduleApplyRefresh() {
        if (applyListPending) {
            return
        }
        applyListPending = true
        ThreadPool.getMainHandler().postDelayed(applyRefreshRunnable, 1000L)
    }

    /**
     * Re-sorts the existing member items without a server fetch. Previous head items, marked with
     * a main-speaker type, are removed first so the head slot is not duplicated. Only the host
     * gets a head item.
     */
    private fun doSortMembersLocal() {
        val memberItems = memberItemsLive.value ?: return
        val sortList = memberItems.toMutableList()
            .filter { it.mainSpeakerType == MainSpeakerType.NO_SPEAKER }
            .toMutableList()
        MeetingLogger.logDebug("the membersList-local: before   ", " " + sortList.size)
        var type = MainSpeakerType.NO_SPEAKER
        if (isPublisherSelf()) {
            // 主讲位优先级：全员锁定 > 锁定 > 共享 > 主讲人
            var mainIndex = -1
            // Priority of the head slot is all-member lock, then personal lock, then screen share,
            // then main speaker. Each loop keeps its last match. A locked user's share item does
            // not count as a share.
            for ((index, item) in sortList.withIndex()) {
                if (item.clientType == AMSDKClientType.TYPE_SCREEN_SHARE
                    && !TextUtils.equals(item.userId, allLockUserId)
                    && !TextUtils.equals(item.userId, lockUserId)
                ) {
                    type = MainSpeakerType.SCREEN_SHARE
                    mainIndex = index
                }
            }
            if (!TextUtils.isEmpty(allLockUserId)) {
                for ((index, item) in sortList.withIndex()) {
                    if (TextUtils.equals(item.userId, allLockUserId)) {
                        type = MainSpeakerType.ALL_LOCK_SPEAKER
                        mainIndex = index
                    }
                }
                MeetingLogger.logDebug("the membersList-local: allLockUserId   ", " $mainIndex")
            } else if (!TextUtils.isEmpty(lockUserId)) {
                for ((index, item) in sortList.withIndex()) {
                    if (TextUtils.equals(item.userId, lockUserId)) {
                        type = MainSpeakerType.LOCK_SPEAKER
                        mainIndex = index
                    }
                }
                MeetingLogger.logDebug("the membersList-local: lockUserId   ", " $mainIndex")
            }
            if (mainIndex == -1) {
                type = MainSpeakerType.MAIN_SPEAKER
                for ((index, item) in sortList.withIndex()) {
                    if (item.isMainSpeaker) {
                        mainIndex = index
                    }
                }
                if (mainIndex == -1 && sortList.isNotEmpty()) {
                    mainIndex = 0
                }
                // The selected talker is put at index 0 typed as MAIN_SPEAKER, and mainIndex is
                // reset to -1, so no second head is added and mainSpeakerLive stays unchanged.
                val selected = selectedParticipant
                if (selected != null) {
                    val item = sortList.firstOrNull { TextUtils.equals(it.userId, selected.userId) }
                    if (item != null) {
                        sortList.add(
                            0,
                            ParticipantItem(
                                item.participant?.withUserInfoProvided(true),
                                item.member,
                                MainSpeakerType.MAIN_SPEAKER,
                                item.screenShareParticipant
                            )
                        )
                        mainIndex = -1
                    }
                }
                MeetingLogger.logDebug("the membersList-local: other   ", " $mainIndex")
            }
            // The head is a copy of the chosen item with the winning type. The original item stays
            // in the list, and the comparator then orders the combined list.
            if (mainIndex != -1) {
                val item = sortList[mainIndex]
                mainSpeakerLive.value = item.participant
                val participant = item.participant?.let { Participant(it.client, it.isUserInfoProvided) }
                sortList.add(0, ParticipantItem(participant, item.member, type, item.screenShareParticipant))
            }
        }
        MeetingLogger.logDebug("the membersList-local: ", " " + sortList.size)
        setMemberItems(sortList.toList().sortedWith(focusWrapComparator))
    }

    private fun setMemberItems(list: List<ParticipantItem>) {
        memberItemsLive.value = list
    }

    /**
     * Builds member items from server members, pairing each with its online participant and that
     * participant's screen share. When calc is true with a positive serverTime, it also starts or
     * clears call timers, picks up the lock on all members and updates the title. Members with
     * status notAnswer or leave are dropped.
     */
    fun buildMemberItems(
        members: List<MemberListResp.Member>,
        calc: Boolean = false,
        serverTime: Long = 0L
    ) {
        val list = ArrayList<ParticipantItem>()
        var onlineCount = 0
        for (member in members) {
            if ("online" == member.acceptStatus) {
                onlineCount++
            }
            // A member who is still calling gets a timer built from the difference between expire
            // time and server time. Any other status removes that member's timer.
            if (calc && serverTime > 0L) {
                if ("calling" == member.acceptStatus) {
                    val callTimeout = CallTimeout(member.userName, member.callExpireTime, serverTime)
                    addCallTimer(member.userId, callTimeout)
                } else {
                    callTimers.remove(member.userId)
                }
            }
            // A member counts as the all-member lock only if also online, and only on a calc pass.
            // A calc pass never clears this field.
            if (member.lockStatus == "lock" && "online" == member.acceptStatus && calc) {
                allLockUserId = member.userId
            }
            var owner: Participant? = null
            var screenShare: Participant? = null
            val participantList = participantsLive.value
            if (participantList != null) {
                val found = participantList.firstOrNull {
                    TextUtils.equals(it.userId, member.userId)
                            && it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
                }
                if (found != null) {
                    screenShare = participantList.firstOrNull {
                        it.clientType == AMSDKClientType.TYPE_SCREEN_SHARE
                                && ScreenShareUuidUtil.isShareOf(it.uuid, found.uuid)
                    }
                }
                owner = found
            }
            val item = ParticipantItem(owner?.withUserInfoProvided(true), member, screenShareParticipant = screenShare)
            if (item.acceptStatus != "notAnswer" && item.acceptStatus != "leave") {
                list.add(item)
            }
        }
        var type = MainSpeakerType.NO_SPEAKER
        var mainIndex = -1
        if (isPublisherSelf()) {
            if (TextUtils.isEmpty(allLockUserId) && TextUtils.isEmpty(lockUserId)) {
                lockUserId = meetingState.meetingName
            }
            // Same priority order as doSortMembersLocal. Here the selected talker must not be a
            // share client, and the inserted head keeps the computed type.
            for ((index, item) in list.withIndex()) {
                if (item.clientType == AMSDKClientType.TYPE_SCREEN_SHARE
                    && !TextUtils.equals(item.userId, allLockUserId)
                    && !TextUtils.equals(item.userId, lockUserId)
                ) {
                    type = MainSpeakerType.SCREEN_SHARE
                    mainIndex = index
                }
            }
            if (!TextUtils.isEmpty(allLockUserId)) {
                for ((index, item) in list.withIndex()) {
                    if (TextUtils.equals(item.userId, allLockUserId)) {
                        type = MainSpeakerType.ALL_LOCK_SPEAKER
                        mainIndex = index
                    }
                }
            } else if (!TextUtils.isEmpty(lockUserId)) {
                for ((index, item) in list.withIndex()) {
                    if (TextUtils.equals(item.userId, lockUserId)) {
                        type = MainSpeakerType.LOCK_SPEAKER
                        mainIndex = index
                    }
                }
            }
            if (mainIndex == -1) {
                type = MainSpeakerType.MAIN_SPEAKER
                for ((index, item) in list.withIndex()) {
                    if (item.isMainSpeaker) {
                        mainIndex = index
                    }
                }
                if (mainIndex == -1 && list.isNotEmpty()) {
                    mainIndex = 0
                }
                val selected = selectedParticipant
                if (selected != null) {
                    val item = list.firstOrNull {
                        TextUtils.equals(it.userId, selected.userId)
                                && it.clientType != AMSDKClientType.TYPE_SCREEN_SHARE
                    }
                    if (item != null) {
                        val participant = item.participant?.withUserInfoProvided(true)
                        list.add(0, ParticipantItem(participant, item.member, type, item.screenShareParticipant))
                        mainIndex = -1
                    }
                }
            }
        }
        if (mainIndex != -1) {
            val item = list[mainIndex]
            mainSpeakerLive.value = item.participant
            val participant = item.participant?.let { Participant(it.client, it.isUserInfoProvided) }
            list.add(0, ParticipantItem(participant, item.member, type, item.screenShareParticipant))
        }
        // The title format gets the meeting name, the online count and the total member count. For
        // example, 3 online out of 5 members fills in 3 and 5.
        if (calc) {
            val format = TaurusManager.getApplication().getString(R.string.avmeeting_meeting_name)
            meetingTitleLive.value = String.format(format, joinConfig.meetingName, onlineCount, members.size)
        }
        MeetingLogger.logDebug("the membersList-remote: ", " " + list.size)
        setMemberItems(list.toList().sortedWith(focusWrapComparator))
    }

    /**
     * Shows the tip first and then mutes through the publisher participant. Without a publisher in
     * the list, nothing happens beyond the tip.
     */
    fun switchMyAudioMuteState(muteState: Boolean, showTip: Boolean = false) {
        if (showTip) {
            if (muteState) {
                MeetingHelper.showCenteredToast(
                    TaurusManager.getApplication().getString(R.string.avmeeting_tip_close_audio)
                )
            } else {
                MeetingHelper.showCenteredToast(
                    TaurusManager.getApplication().getString(R.string.avmeeting_tip_open_audio)
                )
            }
        }
        val publisherParticipant = getPublisherParticipant()
        publisherParticipant?.muteAudio(muteState, object : AMSDKActionCallBack {
            override fun onFailed(errCode: String, errorMsg: String?) {
                MeetingLogger.logError(TAG, "switchMyAudioMuteState onFailed = $errCode,$errorMsg")
            }

            override fun onSuccess() {
                notifyAudioChanged()
            }
        })
    }

    /**
     * Video is changed with enableVideo(!muteState). On success the audio mode is checked again,
     * because the proximity sensor depends on whether local video is on.
     */
    fun switchMyVideoMuteState(muteState: Boolean, showTip: Boolean = false) {
        if (showTip) {
            if (muteState) {
                MeetingHelper.showCenteredToast(
                    TaurusManager.getApplication().getString(R.string.avmeeting_tip_close_video)
                )
            } else {
                MeetingHelper.showCenteredToast(
                    TaurusManager.getApplication().getString(R.string.avmeeting_tip_open_video)
                )
            }
        }
        val publisherParticipant = getPublisherParticipant()
        publisherParticipant?.enableVideo(!muteState, object : AMSDKActionCallBack {
            override fun onFailed(errCode: String, errorMsg: String?) {
                MeetingLogger.logError(TAG, "enableVideo $errCode $errorMsg")
            }

            override fun onSuccess() {
                setupAudioMode()
            }
        })
    }

    /**
     * For the local publisher, video is switched on the SDK client first. Every participant is
     * then muted when the video is on and unmuted when it is off, and the matching event is
     * reported.
     */
    fun toggleVideo(participant: Participant) {
        val videoOn = participant.isVideoOn
        if (participant.isPublisher) {
            meetingManager.publisherClient?.enableVideo(!videoOn, object : AMSDKActionCallBack {
                override fun onFailed(errCode: String, errorMsg: String?) {
                }

                override fun onSuccess() {
                }
            })
        }
        muteParticipantVideo(participant, videoOn)
        TraceReporter2.reportUserEvent(
            if (videoOn) "close_camera" else "open_camera",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID()
        )
    }

    /**
     * Inverts the current state: audio that is on gets muted, audio that is off gets unmuted.
     */
    fun toggleAudio(participant: Participant) {
        muteParticipantAudio(participant, participant.isAudioOn)
    }

    private fun muteParticipantAudio(participant: Participant, mute: Boolean) {
        participant.muteAudio(mute, object : AMSDKActionCallBack {
            override fun onFailed(errCode: String, errorMsg: String?) {
                MeetingLogger.logError(TAG, "muteAudio onFailed = $errCode,$errorMsg")
            }

            override fun onSuccess() {
                notifyAudioChanged()
            }
        })
    }

    fun muteParticipantVideo(participant: Participant, mute: Boolean) {
        participant.muteVideo(mute, object : AMSDKActionCallBack {
            override fun onFailed(errCode: String, errorMsg: String?) {
                MeetingLogger.logError(TAG, "muteVideo onFailed = $errCode,$errorMsg")
            }

            override fun onSuccess() {
                notifyAudioChanged()
            }
        })
    }

    /**
     * Hangs up the participant, notifies the UI listener and reports the kick, with the uid
     * included only when it is not empty.
     */
    fun kickOutParticipant(participant: Participant) {
        participant.hangup(null)
        val uiListener = MeetingSdk.uiListener
        uiListener?.onParticipantUpdated(participant)
        val params: MutableMap<String, String> = HashMap(1)
        if (!TextUtils.isEmpty(participant.userId)) {
            params["uid"] = participant.userId!!
        }
        TraceReporter2.reportUserEvent(
            "kick_out",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID(),
            params
        )
    }

    fun getPublisherParticipant(): Participant? =
        participantsLive.value?.firstOrNull { participant -> participant.isPublisher }

    /**
     * True only when a host user id is known and equals the user id of the local publisher in
     * participantsLive. It is false before the participant list is filled.
     */
    fun isPublisherSelf(): Boolean {
        if (MeetingSessionManager.getHostUserId() != null) {
            if (TextUtils.equals(getPublisherParticipant()?.userId, MeetingSessionManager.getHostUserId())) {
                return true
            }
        }
        return false
    }

    val errorLiveData: LiveData<MeetingError>
        get() = errorLive

    val joinedLiveData: LiveData<Boolean>
        get() = joinedLive

    val loadingLiveData: LiveData<Boolean>
        get() = loadingLive

    val participantLive: LiveData<Participant>
        get() = joinedParticipantLive

    val finishCodeLiveData: LiveData<AMSDKFinishCode>
        get() = finishCodeLive

    val durationLiveData: LiveData<String>
        get() = meetingSessionHolder.durationLiveData

    val meetingNameLiveData: LiveData<String>
        get() = meetingNameLive

    val meetingTitleLiveData: LiveData<String>
        get() = meetingTitleLive

    val audioStatusLiveData: LiveData<Participant>
        get() = audioStatusLive

    /**
     * After the mute request is sent, the global mute intent is set at once, without waiting for
     * the result.
     */
    fun muteAllClients() {
        meetingManager.muteAllClients(object : AMSDKActionCallBack {
            override fun onFailed(errCode: String, errorMsg: String?) {
                MeetingLogger.logError(TAG, "muteAllClients onFailed = $errCode,$errorMsg")
            }

            override fun onSuccess() {
                MeetingLogger.logVerbose(TAG, "muteAllClients onSuccess")
                notifyAudioChanged()
            }
        })
        globalMuteAudioLive.value = GlobalMuteAudioIntent.CANCEL_MUTE
    }

    /**
     * Publishes a new copy of the participant list so that observers reread audio and video
     * states. In the first-join mode, the copy is deferred and merged.
     */
    fun notifyAudioChanged() {
        if (isFirstJoin) {
            scheduleUiUpdate()
            return
        }
        val participantList = participantsLive.value
        if (participantList != null) {
            participantsLive.value = participantList.map { participant ->
                Participant(participant.client, joinConfig.useProvidedUserInfo)
            }
        }
    }

    /**
     * Calls 1 to 9 each push the refresh 200 ms later. The tenth call, with the counter at 9,
     * posts it at once and resets the counter. A delayed run does not reset the counter.
     */
    private fun scheduleUiUpdate() {
        // 连续推迟达到次数后立即刷新一次
        if (updateCounter.getAndIncrement() >= 9) {
            ThreadUtils.removeCallbacks(updateUiRunnable)
            ThreadUtils.post(updateUiRunnable)
            updateCounter.set(0)
            return
        }
        ThreadUtils.removeCallbacks(updateUiRunnable)
        ThreadUtils.postDelayed(updateUiRunnable, 200L)
    }

    /**
     * Finds a member item whose active participant has the given uuid, and the last match is
     * published. A null participant or an empty item list changes nothing.
     */
    fun updateScreenShareItem(participant: Participant?) {
        if (participant != null) {
            val memberItems = memberItemsLive.value
            if (memberItems != null) {
                for (item in memberItems) {
                    val displayParticipant = item.activeParticipant
                    if (displayParticipant != null
                        && TextUtils.equals(displayParticipant.uuid, participant.uuid)
                    ) {
                        screenShareItemLive.value = item
                    }
                }
            }
        }
    }

    fun setSelectedItem(item: ParticipantItem?) {
        selectedItemLive.value = item
    }

    /**
     * Uses postValue so these SDK callbacks can come from any thread. Every SDK error is shown as
     * one generic error and stops the loading state.
     */
    fun onMeetingError(code: AMSDKErrorCode?, reason: String?) {
        MeetingLogger2.error(this, TAG, "onError $code -- $reason")
        errorLive.postValue(MeetingError.UNCONCERNED_ERROR)
        loadingLive.postValue(false)
        val params: MutableMap<String, String> = HashMap()
        params["reason"] = StringUtil.getAppendString(code?.name, "+", reason)
        TraceReporter2.reportExceptionEvent(
            "conf_sdk_error",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID(),
            params
        )
    }

    fun onMeetingFinished(code: AMSDKFinishCode, reason: String?) {
        MeetingLogger2.error(this, TAG, "onMeetingFinish $code -- $reason")
        finishCodeLive.postValue(code)
        loadingLive.postValue(false)
    }

    /**
     * joinedLive is posted because this may run off the main thread. The methods after it then set
     * hostNameLive on the calling thread.
     */
    fun onMeetingJoinedHandler() {
        MeetingLogger2.info("meeting.ui.joined")
        joinedLive.postValue(true)
        checkPublisherSetup()
        setupAudioMode()
        TraceReporter2.reportSystemEvent(
            "join_conf_sdk_success",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID()
        )
        reportJoinStatus()
    }

    /**
     * Each device state is sent as an open or close string, or true or false for the
     * floating-window permission, together with the current memory usage.
     */
    private fun reportJoinStatus() {
        val params: MutableMap<String, String> = HashMap()
        params["microphone"] = if (getPublisherParticipant()?.isAudioOn == true) "open" else "close"
        params["camera"] = if (getPublisherParticipant()?.isVideoOn == true) "open" else "close"
        params["speaker"] = if (!MeetingSessionManager.isSpeakerphoneOn()) "close" else "open"
        params["float_permission"] =
            if (FloatingWindowManager.canDrawOverlays(TaurusManager.getApplication())) "true" else "false"
        params["memory"] = TraceReporter2.getMemoryUsage()
        TraceReporter2.reportDeviceState(params)
    }

    /**
     * The proximity sensor runs only when local video is off and the output is the earpiece. If no
     * publisher is known and the output is the earpiece, it also starts.
     */
    @Synchronized
    fun setupAudioMode() {
        val participant = getPublisherParticipant()
        if (participant != null && participant.isVideoOn) {
            ProximityManager.stop()
            return
        }
        if (audioDeviceLive.value != AudioDeviceType.EARPIECE) {
            ProximityManager.stop()
            return
        }
        ProximityManager.start()
    }

    fun onStreamActiveChanged(client: AMSDKMeetingClient, streamActive: Boolean) {
        MeetingLogger2.error(this, TAG, "onStreamStatusChange " + client.userId + " -- " + streamActive)
        refreshClientInList(client)
    }

    fun onScreenShareStatusChanged(sharing: Boolean) {
        MeetingLogger.logDebug(TAG, "onScreenShareStatusChange $sharing")
        screenSharingLive.value = sharing
    }

    /**
     * Unlike updateClientParticipant, this edits participantsLive and always publishes a new list,
     * even when no uuid matches.
     */
    private fun refreshClientInList(client: AMSDKMeetingClient) {
        val participantList = participantsLive.value ?: return
        val updatedList = participantList.toMutableList()
        var index = -1
        for ((i, participant) in updatedList.withIndex()) {
            if (participant.uuid == client.uuid) {
                index = i
            }
        }
        if (index != -1) {
            updatedList[index] = Participant(client, joinConfig.useProvidedUserInfo)
        }
        participantsLive.value = updatedList.toList()
    }

    /**
     * Bluetooth maps to BLUETOOTH and USB maps to WIRED_HEADSET. Any other transport maps to
     * SPEAKER_PHONE if the speaker is enabled, and to EARPIECE otherwise or when no manager or
     * device manager exists.
     */
    fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {
        MeetingSessionManager.mediaDevice = device
        meetingSessionHolder.mediaDevice = device
        if (device.transportType == AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_BLUETOOTH) {
            audioDeviceLive.value = AudioDeviceType.BLUETOOTH
        } else if (device.transportType == AMSDKMediaDeviceTransportType.TRANSPORT_TYPE_USB) {
            audioDeviceLive.value = AudioDeviceType.WIRED_HEADSET
        } else {
            val manager = MeetingSessionManager.meetingManager
            if (manager != null) {
                val deviceManager = manager.deviceManager
                if (deviceManager != null && deviceManager.isSpeakerEnabled) {
                    audioDeviceLive.value = AudioDeviceType.SPEAKER_PHONE
                } else {
                    audioDeviceLive.value = AudioDeviceType.EARPIECE
                }
            } else {
                audioDeviceLive.value = AudioDeviceType.EARPIECE
            }
        }
        setupAudioMode()
    }

    /**
     * Prefers the share client of screenShareItem. If there is none and this device is sharing, it
     * returns the participant whose user id matches the logged-in user, and the last such match
     * wins.
     */
    fun getActiveParticipant(): Participant? {
        var participant: Participant? = screenShareItem?.screenShareParticipant
        if (participant == null && screenSharingLive.value == true) {
            val participantList = participantsLive.value
            if (participantList != null) {
                for (item in participantList) {
                    if (item.userId == LoginManager.getInstance().userId) {
                        participant = item
                    }
                }
            }
        }
        return participant
    }

    fun onMeetingStatusChanged(status: AMSDKMeetingStatus) {
    }

    /**
     * Mirrors the source list and then rebuilds member items from the members of the current
     * non-head items, without timers or title updates. Until memberItemsLive has a value, only the
     * mirror is updated.
     */
    inner class SourceObserver(source: LiveData<List<Participant>>) : MediatorLiveData<List<Participant>>() {
        init {
            addSource(source, Observer { list ->
                if (list == null) {
                    return@Observer
                }
                value = list
                //用新的成员数据重建非主讲位的成员列表
                val memberItems = memberItemsLive.value
                if (memberItems != null) {
                    buildMemberItems(
                        memberItems.filter { it.mainSpeakerType == MainSpeakerType.NO_SPEAKER }
                            .map { it.member }
                    )
                }
            })
        }
    }

    /**
     * Remaining time is the expire time minus the server time, in the units of those values. It
     * goes down by one per timer tick, and a difference of zero or less counts as timed out from
     * the start.
     */
    class CallTimeout(val name: String, callExpireTime: Long, serverTime: Long) {
        private var remaining = AtomicLong(callExpireTime - serverTime)

        val isTimedOut: Boolean
            get() = remaining.get() <= 0L

        fun decrementRemaining(): Long {
            return remaining.decrementAndGet()
        }
    }

    companion object {
        /**
         * Log tag from the simple class name, shared by every instance and exposed to Java callers
         * through getTag.
         */
        private val TAG = MeetingSessionViewModel::class.java.simpleName

        @JvmStatic
        fun getTag(): String = TAG
    }
}
