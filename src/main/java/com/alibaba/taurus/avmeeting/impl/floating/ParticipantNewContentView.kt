/*
 * Shows one meeting member in a small floating window while a call is minimised, and keeps that
 * window in step with the meeting. show() attaches to the session of the floating meeting type,
 * registers for client, device and system-message callbacks, and rebuilds a local set of members
 * from the online clients. refreshLockedMember() picks the member to display and bindParticipant()
 * attaches its video; updateVideoState() then switches between the video, avatar and screen-share
 * placeholders. Meeting-control messages arrive through SysMsgSyncListener and change the shared
 * MeetingState in handleSyncAction(). hide() undoes the registrations made in show(), so the two
 * calls must be paired.
 */
package com.alibaba.taurus.avmeeting.impl.floating

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.model.MemberListSync
import com.alibaba.taurus.avmeeting.impl.model.MeetingLayoutInfo
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.AMSDKFinishCode
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.device.AMSDKMediaDevice
import com.obravex.meeting.api.device.AMSDKMediaDeviceChangeCallback
import com.obravex.meeting.api.member.AMSDKClientListEvent
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.member.AMSDKStatusEvent
import com.obravex.meeting.api.render.AMSDKEglBase
import taurus.AppResources4
import taurus.DensityUtil
import taurus.FloatingContentView
import taurus.FloatingSessionManager
import taurus.ImConfigService
import taurus.ListListener2
import taurus.MeetingApiManager
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingLogger2
import taurus.MeetingSdk
import taurus.MeetingSession
import taurus.MeetingSessionManager
import taurus.MeetingState
import taurus.MeetingTipUtils
import taurus.MeetingToast
import taurus.MeetingTracker
import taurus.MeetingVideoChecker
import taurus.ParticipantViewBinder
import taurus.SessionManager
import taurus.StringUtils4
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceReporter2
import taurus.VisibilityListener
import java.util.HashMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The view is built once in init; show() and hide() may then run many times against whichever
 * session is current. Besides the device callbacks it implements, it is also added to the
 * session's meeting callback hub, which is how the client, stream and finish callbacks below reach
 * it.
 */
class ParticipantNewContentView(context: Context) : FloatingContentView(), AMSDKMediaDeviceChangeCallback {
    val tag = "ParticipantNewContentView"
    /**
     * Size of the window in dp; init converts both values to pixels for the root view's layout
     * params.
     */
    private val viewWidth = 90.0f
    private val viewHeight = 160.0f
    private val viewContext: Context = context
    private lateinit var rootView: View
    private lateinit var mainSpeakerHolder: RelativeLayout
    private lateinit var videoOffHolder: RelativeLayout
    private lateinit var screenShareHolder: RelativeLayout
    private lateinit var videoOffAvatar: TaurusAvatarImageView
    private lateinit var miniVideoOff: ImageView
    private lateinit var videoOffDesc: TextView
    private lateinit var participantName: TextView
    private lateinit var networkWeakTip: TextView
    /**
     * Last name and avatar URL drawn into the video-off avatar, so it is only redrawn when one of
     * them changes; lastUserId holds an avatar URL, not a user id. hide() clears both, so the next
     * show redraws.
     */
    private var lastName: String? = null
    private var lastUserId: String? = null
    /**
     * mutableSetOf keeps insertion order, and refreshLockedMember picks a member by position with
     * elementAt. Any change to how members are added or removed shifts which member an index
     * refers to.
     */
    private val participants = mutableSetOf<Participant>()
    private val sysMsgSyncListener = SysMsgSyncListener()
    /**
     * Seeded in show() from meetingState.meetingName and meetingState.roomId. Each is cleared when
     * the matching user goes offline. allLockUserId is also set and cleared by "lockMember"
     * messages.
     */
    private var lockUserId = ""
    private var allLockUserId = ""
    /**
     * After show() finds an operateConfig, this is the very object the session holds, not a copy.
     * Writes here, such as those in handleSyncAction, are seen by the session. Likewise
     * updateMeetingPublisherFlag writing session.operateConfig.pinned changes meetingState.pinned.
     */
    var meetingState: MeetingState = MeetingState()
        private set

    private var eglBase: AMSDKEglBase? = null
    private var meetingManager: AMSDKMeetingManager? = null
    private var session: MeetingSession? = null
    private var floatingParticipant: Participant? = null
    /**
     * The subscription of the latest member-info query; queryUserInfo and hide dispose it so an
     * older result is never applied after a newer request or after hiding.
     */
    private var disposable: Disposable? = null

    /**
     * Without a session nothing is registered and every session-backed field keeps its old value.
     * The view then stays unbound until a later show() finds one.
     */
    override fun show() {
        session = MeetingSessionManager.getSessionHolder(FloatingSessionManager.meetingType)
        if (session == null) {
            MeetingLogger.logVerbose(tag, "Float show ignore, session is null")
            return
        }
        eglBase = session?.eglBase
        meetingManager = session?.meetingManager
        MeetingLogger.logVerbose(tag, "Float show ")
        // These three registrations are undone one for one in hide(); adding them again without a
        // hide in between depends on how the hubs handle a repeated listener.
        TaurusSdk.getService(ImConfigService::class.java)?.addListener(SysMsgModel::class.java, sysMsgSyncListener)
        session?.deviceCallbackHub?.addCallback(this)
        session?.meetingCallbackHub?.addCallback(this)
        // Rotation only changes the uploaded layout when the publisher is the host user, and
        // either no screen share is running or the publisher's view is pinned.
        session?.orientationListener = object : VisibilityListener {
            override fun onVisibilityChanged(isFullScreen: Boolean, hasScreenShare: Boolean) {
                if (isCurrentUserPublisher() && (!hasScreenShare || meetingState.pinned)) {
                    meetingState.fullscreen = isFullScreen
                    uploadLayoutInfo()
                }
            }
        }
        // The set is rebuilt from scratch each show, because status events received while hidden
        // were not applied to it.
        participants.clear()
        meetingManager?.onlineClients?.let { clients ->
            participants.addAll(clients.map { Participant(it, true) })
        }
        // operateConfig replaces meetingState outright when present; the two lock ids are read
        // from its meetingName and roomId fields.
        if (session?.operateConfig != null) {
            meetingState = session!!.operateConfig!!
            lockUserId = meetingState.meetingName
            allLockUserId = meetingState.roomId
        }
        // Seeds the talker used by refreshLockedMember's fallback with the member the floating
        // window showed last.
        floatingParticipant = FloatingSessionManager.participant
        refreshLockedMember()
        // Whenever the tracker started by checkPresenterVideo finishes, the publisher's video is
        // switched back on through muteVideo(false).
        MeetingTracker.setOnFinishListener {
            muteVideo(false)
        }
    }

    /**
     * True only when a host user id is known and the first publisher in the set has that same user
     * id. With no publisher, findPublisher() gives null, which never equals a non-null id.
     */
    fun isCurrentUserPublisher(): Boolean {
        return MeetingSessionManager.getHostUserId() != null &&
                findPublisher()?.getUserId() == MeetingSessionManager.getHostUserId()
    }

    /**
     * Uploads nothing unless meetingState.inMeeting or meetingState.locked is set. The cell
     * describes a single shared user, and its type depends on whether the view is in full screen.
     */
    private fun uploadLayoutInfo() {
        if (meetingState.inMeeting || meetingState.locked) {
            var shareUid: String? = null
            var pinned = false
            // Every match overwrites the previous one, so the last qualifying member in set order
            // wins. Example: a screen share at position 1 and a pinned publisher at position 3
            // give shareUid from position 3. Its pinned value is that member's isVideoOn.
            participants.forEach { participant ->
                if (participant.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE ||
                    (participant.isPublisher && meetingState.pinned)
                ) {
                    shareUid = participant.getUserId()
                    pinned = participant.isVideoOn
                }
            }

            // Builds a one-cell "share" layout whose only cell carries shareUid and pinned.
            // shareUid stays null when no member qualified.
            val layoutInfo =
                MeetingLayoutInfo(
                    if (meetingState.fullscreen) "mobileShareLandScape" else "mobileShare",
                    MeetingLayoutInfo.LayoutInfo(
                        "share",
                        1,
                        1,
                        0,
                        listOf(
                            MeetingLayoutInfo.LayoutCell(
                                shareUid,
                                0,
                                true,
                                1,
                                1,
                                pinned
                            )
                        )
                    )
                )

            layoutInfo.layout?.shareUserId = shareUid
            // If serialisation throws, an empty string is uploaded instead of aborting the upload.
            val layoutInfoString = try {
                JSON.toJSONString(layoutInfo.layout)
            } catch (e: Exception) {
                MeetingLogger.logVerbose(tag, "layoutInfoString error", e)
                ""
            }
            MeetingLogger.logDebug(tag, "doUploadLayoutInfo: $layoutInfoString")
            // A missing meeting code is sent as an empty string rather than skipping the call.
            MeetingApiManager.uploadLayoutInfo(
                session?.joinConfig?.meetingCode ?: "", layoutInfoString, layoutInfo.type
            )
        }
    }

    /**
     * Works only when the set holds a publisher; otherwise neither the publisher client nor any
     * member is touched. Failures are logged and not retried.
     */
    private fun muteVideo(muted: Boolean) {
        participants.firstOrNull { it.isPublisher }?.let {
            if (muted) {
                meetingManager?.publisherClient?.enableVideo(false, object : AMSDKActionCallBack {
                    override fun onSuccess() {}
                    override fun onFailed(errCode: String, errorMsg: String?) {
                        MeetingLogger.logError(
                            tag,
                            "muteVideo enableVideo false failed = $errCode,$errorMsg"
                        )
                    }
                })
            } else {
                meetingManager?.publisherClient?.enableVideo(true, object : AMSDKActionCallBack {
                    override fun onSuccess() {}
                    override fun onFailed(errCode: String, errorMsg: String?) {
                        MeetingLogger.logError(
                            tag,
                            "muteVideo enableVideo true failed = $errCode,$errorMsg"
                        )
                    }
                })
            }
            // Mutes or unmutes the publisher member itself after the publisher client call. On
            // success the displayed state is refreshed, but only if the publisher is the member
            // currently shown.
            it.muteVideo(muted, object : AMSDKActionCallBack {
                override fun onFailed(errCode: String, errorMsg: String?) {
                    MeetingLogger2.logInfo(this, tag, "$errorMsg")
                }

                override fun onSuccess() {
                    // A fresh Participant wrapper is built from the same client, so
                    // updateVideoState reads the post-change state.
                    if (it.getUuid() == FloatingSessionManager.participant?.getUuid()) {
                        updateVideoState(Participant(it, true))
                    }
                }
            })
        }
    }

    /**
     * Returns the first publisher in set order, or null when the set has none.
     */
    fun findPublisher(): Participant? {
        return participants.find { it.isPublisher }
    }

    /**
     * Disposes a pending member-info query first, so its callback cannot rebind the view after
     * hiding.
     */
    override fun hide() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        MeetingLogger.logVerbose(tag, "Float hide $mainSpeakerHolder")
        TaurusSdk.getService(ImConfigService::class.java)
            ?.removeListener(SysMsgModel::class.java, sysMsgSyncListener)
        session?.deviceCallbackHub?.removeCallback(this)
        session?.meetingCallbackHub?.removeCallback(this)
        // Releases the video binding on the main holder; bindParticipant will bind afresh after
        // the next show.
        with(ParticipantViewBinder) { mainSpeakerHolder.releaseBoundParticipant() }
        lastName = null
        lastUserId = null
    }

    override val floatingView: View
        get() = rootView

    /**
     * Builds the view tree once per instance. Every lateinit view field is assigned here, so the
     * rest of the class may use them without checks.
     */
    init {
        // Inflating with a null parent leaves the root without layout params, which is why they
        // are set explicitly at the end of init.
        rootView = LayoutInflater.from(context)
            .inflate(AppResources4.LayoutRes.avmeeting_floating_content_view, null)
        mainSpeakerHolder =
            rootView.findViewById(AppResources4.IdRes.mainSpeakerVideoFloatHolder)
        videoOffHolder =
            rootView.findViewById(AppResources4.IdRes.videoOffPlaceFloatHolder)
        screenShareHolder = rootView.findViewById(AppResources4.IdRes.rl_screen_share_float)!!
        videoOffAvatar = rootView.findViewById(AppResources4.IdRes.videoOffAvatar)!!
        miniVideoOff = rootView.findViewById(AppResources4.IdRes.miniVideoOff)!!
        videoOffDesc = rootView.findViewById(AppResources4.IdRes.videoOffDesc)!!
        participantName =
            rootView.findViewById(AppResources4.IdRes.txtVideoOnParticipantName)
        networkWeakTip = rootView.findViewById(AppResources4.IdRes.networkWeakTip)!!
        // A click copies the current MeetingState flags into the join config's meetingConfigMap
        // and then opens the full meeting screen. Each map entry is filled from the meetingState
        // field shown beside it, converted by toSwitchValue.
        mFloatingClickListener = object : FloatingContentView.FloatingClickListener {
            override fun onClick() {
                MeetingLogger.logVerbose(
                    tag,
                    "onFloatingClick"
                )
                // The map is only filled when a meeting code exists. Navigation and the trace
                // report happen in either case.
                if (session?.joinConfig?.meetingCode != null) {
                    session?.joinConfig?.meetingConfigMap?.apply {
                        allMemberSpeech = MeetingTipUtils.toSwitchValue(meetingState.audioMuted)
                        allNoTalk = MeetingTipUtils.toSwitchValue(meetingState.videoMuted)
                        needApplyTalk = MeetingTipUtils.toSwitchValue(meetingState.joined)
                        allowCallOthers = MeetingTipUtils.toSwitchValue(meetingState.recording)
                        allowInviteOthers = MeetingTipUtils.toSwitchValue(meetingState.handRaised)
                        meetingToLive = MeetingTipUtils.toSwitchValue(meetingState.inMeeting)
                        meetingRecord = MeetingTipUtils.toSwitchValue(meetingState.locked)
                    }
                }
                TraceReporter2.reportFloatChange(false, "user_click")
                MeetingSessionManager.navigateToCurrentMeeting()
            }
        }

        // 90 by 160 dp converted to pixels, for example 270 by 480 px on a density of 3.
        rootView.layoutParams = ViewGroup.LayoutParams(
            DensityUtil.dp2px(
                context,
                viewWidth
            ), DensityUtil.dp2px(context, viewHeight)
        )
    }


    /**
     * Only the member currently shown in the window reacts to video, audio, stream-ready and
     * network events. Status changes of other members are not redrawn here.
     */
    override fun onClientStatusChange(client: AMSDKMeetingClient, event: AMSDKStatusEvent) {
        when (event) {
            AMSDKStatusEvent.STATUS_ONLINE -> {
                MeetingLogger.logVerbose(
                    tag,
                    "STATUS_ONLINE = " + client.name + "," + client.isOnline()
                )
                // STATUS_ONLINE covers both joining and leaving; updateOnlineClients checks
                // client.isOnline to tell them apart.
                updateOnlineClients(client)
                // Member details are fetched 2000 ms after the change and not at once. Each status
                // change schedules its own query; queryUserInfo cancels any earlier one still
                // running.
                ThreadPool.getMainHandler().postDelayed({ queryUserInfo() }, 2000)
                showJoinLeaveToast(Participant(client, true))
            }
            // Video, audio and stream-ready changes only redraw when they concern the member
            // currently in the window.
            AMSDKStatusEvent.STATUS_VIDEO, AMSDKStatusEvent.STATUS_AUDIO, AMSDKStatusEvent.STATUS_STREAM_READY -> {
                if (client.uuid == FloatingSessionManager.participant?.getUuid()) {
                    updateVideoState(Participant(client, true))
                }
            }
            // A remote member who starts talking becomes the preferred member. This only wins in
            // refreshLockedMember when no screen share or active lock applies.
            AMSDKStatusEvent.STATUS_TALKING -> {
                if (client.isTalking && !client.isPublisher) {
                    floatingParticipant = Participant(client, true)
                    refreshLockedMember()
                }
            }
            // The weak-network tip is redrawn through updateVideoState, but only for the member
            // shown.
            AMSDKStatusEvent.STATUS_NETWORK_QUALITY -> {
                MeetingLogger.logVerbose(
                    tag,
                    "Float STATUS_NETWORK_QUALITY = " + client.name
                )
                if (client.uuid == FloatingSessionManager.participant?.getUuid()) {
                    updateVideoState(Participant(client, true))
                }
            }
            else -> {

            }
        }
    }

    /**
     * Keeps the local member set in line with one client's online state. It returns early,
     * changing nothing, when the manager reports no online clients at all.
     */
    private fun updateOnlineClients(client: AMSDKMeetingClient) {
        val onlineClients = meetingManager?.onlineClients
        // isNullOrEmpty treats a null list from a missing meeting manager the same as an empty
        // one.
        if (onlineClients.isNullOrEmpty()) {
            MeetingLogger.logError(
                tag,
                "handleOnlineStatusChange online clients is empty"
            )
            return
        }
        val participant = Participant(client, true)
        // Adding and removing use a fresh Participant wrapper, so both depend on Participant
        // equality matching the wrapper already held in the set.
        if (client.isOnline) {
            participants.add(participant)
        } else {
            participants.remove(participant)
            // When a screen share ends, a toast names its owner. The owner is the first non-share
            // member that isScreenOfUser links to the share; if it has no name, a generic member
            // label is used.
            if (client.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE) {
                var user =
                    participants.firstOrNull {
                        MeetingTipUtils.isScreenOfUser(
                            client.uuid,
                            it.getUuid()
                        ) && it.getClientType() != AMSDKClientType.TYPE_SCREEN_SHARE
                    }
                if (user != null) {
                    val userName = if (TextUtils.isEmpty(user.getName())) {
                        TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.meeting_participant)
                    } else {
                        user.getName() ?: ""
                    }
                    MeetingHelper.showCenteredToast(
                        TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.avmeeting_tip_screen_share, userName)
                    )
                }
            }
            // A departing user who was the lock target clears that lock. refreshLockedMember then
            // falls back to its other rules.
            if (TextUtils.equals(participant.getUserId(), allLockUserId)) {
                allLockUserId = ""
            }
            if (TextUtils.equals(participant.getUserId(), lockUserId)) {
                lockUserId = ""
            }
        }
    }

    /**
     * Asks the data source for details of every member with a user id. The answer is stored on
     * each member as extra data, and the window then re-selects the member it shows.
     */
    private fun queryUserInfo() {
        MeetingSdk.dataSource?.run {
            val userIds = mutableListOf<String>()
            participants.forEach { it.getUserId()?.let { userId -> userIds.add(userId) } }
            // Only the most recent query may deliver results; an earlier one still in flight is
            // disposed here.
            if (disposable != null && !disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            // Results are observed on the Android main thread because the success handler touches
            // the member set and the views.
            disposable = getParticipantsInfo(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    io.reactivex.functions.Consumer<Map<String, AliMeetingUserInfo>> { userInfos ->
                        MeetingLogger2.logInfo(
                            this@ParticipantNewContentView,
                            tag,
                            "query userInfo success, details:"
                        )
                        // Members are matched to the result map by user id. Members without an id
                        // or without an entry are only logged and keep their previous extra data.
                        participants.forEach {
                            it.getUserId()?.let { id ->
                                val detail = userInfos[id]
                                detail?.let { detail1 ->
                                    MeetingLogger2.logDebug(
                                        this@ParticipantNewContentView,
                                        tag,
                                        "user with id $id has detail: ${JSON.toJSONString(detail1)}"
                                    )
                                    it.setExtraData(detail1)
                                } ?: run {
                                    MeetingLogger2.logDebug(
                                        this@ParticipantNewContentView,
                                        tag,
                                        "user with id $id has no detail"
                                    )
                                }
                            } ?: run {
                                MeetingLogger2.logDebug(
                                    this@ParticipantNewContentView,
                                    tag, "user with id ${it.getUserId()} has no detail"
                                )
                            }
                        }
                        // Selection runs again after the details arrive, so names and avatars from
                        // the new data are shown.
                        refreshLockedMember()
                    },
                    io.reactivex.functions.Consumer<Throwable> { e ->
                        MeetingLogger2.logError(
                            this@ParticipantNewContentView,
                            tag,
                            "query userInfo failed",
                            e
                        )
                    }
                )
        } ?: run {
            MeetingLogger2.logError(
                this@ParticipantNewContentView,
                tag,
                "query userInfo failed as AliMeetingUIManager.meetingDataSource is empty"
            )
        }
    }

    // Chooses the member shown in the floating window: a screen share first, then a locked
    // member, then the talking member, the host, or any other remote member.
    private fun refreshLockedMember() {
        // Every loop below keeps the last matching index, not the first. A screen share always
        // takes priority, and its position is the last share in set order.
        var lockIndex = -1
        participants.forEachIndexed { index, participant ->
            if (participant.getClientType() == AMSDKClientType.TYPE_SCREEN_SHARE) {
                lockIndex = index
            }
        }
        // Lock targets only count while meetingState.audioMuted is set and no share was found.
        // allLockUserId is checked before lockUserId; a lock id that matches no member leaves the
        // index at -1.
        if (meetingState.audioMuted && lockIndex == -1) {
            if (!TextUtils.isEmpty(allLockUserId)) {
                participants.forEachIndexed { index, participant ->
                    if (TextUtils.equals(participant.getUserId(), allLockUserId)) {
                        lockIndex = index
                    }
                }
                MeetingLogger.logDebug(
                    "the membersList-local: allLockUserId   ",
                    " $lockIndex"
                )
            } else if (!TextUtils.isEmpty(lockUserId)) {
                participants.forEachIndexed { index, participant1 ->
                    if (TextUtils.equals(participant1.getUserId(), lockUserId)) {
                        lockIndex = index
                    }
                }
                MeetingLogger.logDebug(
                    "the membersList-local: lockUserId   ",
                    " $lockIndex"
                )
            }
        }

        // Fallbacks run in order until one yields an index: the stored talker if not the
        // publisher, then the last non-publisher host. Last of all comes the last non-publisher
        // member, or position 0 when the set holds one member.
        if (lockIndex == -1) {
            // floatingParticipant is matched by uuid, not by object identity, since it may be a
            // wrapper built from a status event.
            floatingParticipant?.let { broadcaster ->
                if (!broadcaster.isPublisher) {
                    participants.forEachIndexed { index, participant ->
                        if (TextUtils.equals(participant.getUuid(), broadcaster.getUuid())) {
                            lockIndex = index
                        }
                    }
                }
            }

            // Example: publisher at 0, host B at 1, member C at 2, with no share, lock or talker.
            // This step picks 1; without a host, the next step would pick 2.
            if (lockIndex == -1) {
                participants.forEachIndexed { index, participant ->
                    if (participant.isHost && !participant.isPublisher) {
                        lockIndex = index
                    }
                }
            }
            // With exactly one member, position 0 is used even if that member is the publisher, so
            // the window is never left blank while someone is online.
            if (lockIndex == -1 && participants.isNotEmpty()) {
                if (participants.size == 1) {
                    lockIndex = 0
                } else {
                    participants.forEachIndexed { index, participant ->
                        if (!participant.isPublisher) {
                            lockIndex = index
                        }
                    }
                }
            }
            MeetingLogger.logDebug("the membersList-local: other   ", " $lockIndex")
        }

        // Binding is delayed 200 ms on the main handler, and the set may change meanwhile. The
        // saved index is therefore re-checked against the current size when the task runs.
        if (lockIndex != -1) {
            val finalLockIndex = lockIndex
            ThreadPool.getMainHandler().postDelayed({
                if (participants.size <= 0) {
                    MeetingLogger.logError(
                        tag, "updateLockedMember failed, participants is empty"
                    )
                } else {
                    // An index past the end falls back to position 0; for example, index 3 after
                    // the set shrank to two members binds the first member instead.
                    val index = if (finalLockIndex >= participants.size) {
                        MeetingLogger.logError(
                            tag, "updateLockedMember invalid lockIndex " +
                                    finalLockIndex + ", size " + participants.size
                        )
                        0
                    } else finalLockIndex
                    bindParticipant(participants.elementAt(index))
                }
            }, 200)
        }
    }

    /**
     * SDK errors are only logged and reported as a "conf_sdk_error" exception event; the window
     * stays as it is.
     */
    override fun onError(code: AMSDKErrorCode?, reason: String?) {
        MeetingLogger.logError(tag, "float onError = $code,reason = $reason")
        val customParams = HashMap<String, String>()
        customParams["reason"] = StringUtils4.getAppendString(code?.name, "+", reason)
        TraceReporter2.reportExceptionEvent(
            "conf_sdk_error",
            MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID(),
            customParams
        )
    }

    /**
     * Only HANGUP_BY_SELF and MEETING_CANCELLED close the window; the other finish codes are
     * logged and leave it shown.
     */
    override fun onMeetingFinish(code: AMSDKFinishCode, reason: String?) {
        MeetingLogger.logError(tag, "float onMeetingFinish= $code,reason = $reason")
        when (code) {
            AMSDKFinishCode.HANGUP_BY_SERVER -> {
                MeetingLogger.logVerbose(tag, "onMeetingFinish code = $code")
            }
            // Hides the window and shows the avmeeting_tip_login_other message, without calling
            // leaveMeeting on the session.
            AMSDKFinishCode.HANGUP_BY_SELF -> {
                FloatingSessionManager.hide()
                ToastUtil.showToast(
                    TaurusManager.getApplication(), TaurusManager.getApplication()
                        .getString(AppResources4.StringRes.avmeeting_tip_login_other)
                )
            }
            AMSDKFinishCode.REMOVED_FROM_MEETING -> {
                MeetingLogger.logVerbose(tag, "onMeetingFinish code = $code")
            }
            // A cancelled meeting both hides the window and leaves the session.
            AMSDKFinishCode.MEETING_CANCELLED -> {
                MeetingLogger.logVerbose(tag, "onMeetingFinish code = $code")
                FloatingSessionManager.hide()
                session?.leaveMeeting()
            }
            else -> {

            }
        }
    }

    override fun onMeetingJoined() {

    }

    /**
     * Only a stream change of the member currently shown triggers a new selection; others are just
     * logged.
     */
    override fun onStreamStatusChange(client: AMSDKMeetingClient, streamActive: Boolean) {
        MeetingLogger.logVerbose(
            tag,
            "onStreamStatusChange " + client.userId + " -- " + streamActive + " -- " + client.networkQuality + " -- " + client.isVideoOn()
        )
        if (client.uuid != FloatingSessionManager.participant?.getUuid()) {
            MeetingLogger.logVerbose(tag, "client is not floating user")
        } else {
            refreshLockedMember()
        }
    }

    override fun onClientListChange(
        list: List<AMSDKMeetingClient>,
        event: AMSDKClientListEvent
    ) {

    }

    override fun onChannelMessage(msg: String) {

    }

    override fun onMediaDeviceChange(isAdd: Boolean, device: AMSDKMediaDevice) {

    }

    override fun onAudioOutputDeviceChanged(device: AMSDKMediaDevice) {

    }

    override fun onVideoInputDeviceChanged(device: AMSDKMediaDevice) {

    }

    override fun onAudioOutputEnableStatusChanged(enable: Boolean) {

    }


    /**
     * No toast is shown for the publisher or for a null participant. For a screen share the
     * owner's name is used, as in updateOnlineClients.
     */
    private fun showJoinLeaveToast(participant: Participant?) {
        if (participant != null && !participant.isPublisher) {
            var name = participant.getName() ?: ""
            if (TextUtils.isEmpty(name)) {
                name = ""
            }
            // If no owner is found, the share client's own name, possibly empty, stays in the
            // message.
            if (participant.getClientType() === AMSDKClientType.TYPE_SCREEN_SHARE) {
                val user = participants.firstOrNull {
                    MeetingTipUtils.isScreenOfUser(
                        participant.getUuid(),
                        it.getUuid()
                    ) && it.getClientType() != AMSDKClientType.TYPE_SCREEN_SHARE
                }
                if (user != null) {
                    name = if (TextUtils.isEmpty(user.getName())) {
                        TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.meeting_participant)
                    } else {
                        user.getName() ?: ""
                    }
                }
            }

            // A joining member with no name gets a dedicated message without a name. A leaving
            // member's message is filled even when the name is empty.
            if (participant.isOnline) {
                if (participant.getClientType() === AMSDKClientType.TYPE_SCREEN_SHARE) {
                    val tip: String = TaurusManager.getApplication()
                        .getString(AppResources4.StringRes.meeting_message_screen_share_joined, name)
                    MeetingToast.show(tip, TaurusManager.getApplication())
                } else if (TextUtils.isEmpty(name)) {
                    MeetingTipUtils.showTip(AppResources4.StringRes.meeting_message_participant_no_name_joined)
                } else {
                    val tip: String = TaurusManager.getApplication().getString(
                        AppResources4.StringRes.meeting_message_participant_joined, name
                    )
                    MeetingToast.show(tip, TaurusManager.getApplication())
                }
            } else {
                if (participant.getClientType() === AMSDKClientType.TYPE_SCREEN_SHARE) {
                    val tip: String = TaurusManager.getApplication()
                        .getString(AppResources4.StringRes.meeting_message_screen_share_left, name)
                    MeetingToast.show(tip, TaurusManager.getApplication())
                } else {
                    val tip: String = TaurusManager.getApplication()
                        .getString(AppResources4.StringRes.meeting_message_participant_left, name)
                    MeetingToast.show(tip, TaurusManager.getApplication())
                }
            }
        }
    }

    /**
     * Acts only when the publisher's video is off and the tracker is idle. It shows a message with
     * the tracker's duration and starts the tracker; the finish listener set in show() later turns
     * the video on.
     */
    private fun checkPresenterVideo() {
        findPublisher()?.let {
            if (!it.isVideoOn && !MeetingTracker.isRunning()) {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(
                        AppResources4.StringRes.avmeeting_presenter_close_video,
                        MeetingTracker.getDuration()
                    )
                )
                MeetingTracker.start(FloatingSessionManager.meetingType)
            }
        }
    }

    /**
     * Applies one meeting-control message. Most branches set a MeetingState flag only on the
     * values "on" or "off"; any other value leaves the flag unchanged. Flags are set on the shared
     * state object and not redrawn here.
     */
    private fun handleSyncAction(
        actionType: String, configVal: String?,
        userId: String?, updateInfoBean: MemberListSync.UpdateInfoBean
    ) {
        when (actionType) {
            "meetingRecord" -> {
                // The record timer is stopped for every meetingRecord message, before its value is
                // read.
                MeetingSessionManager.stopRecordTimer()

                // "off" clears locked on the current session, while "Y" and "N" in
                // startMeetingRecord set meetingState.locked and show the matching tip. Any other
                // combination changes nothing further.
                if (TextUtils.equals("off", configVal)) {
                    MeetingSessionManager.getCurrentSession()?.let {
                        it.locked = false
                    }
                } else if (TextUtils.equals("Y", updateInfoBean.startMeetingRecord)) {
                    meetingState.locked = true
                    MeetingTipUtils.showTip(AppResources4.StringRes.av_record_meeting_success)
                } else if (TextUtils.equals("N", updateInfoBean.startMeetingRecord)) {
                    meetingState.locked = false
                    MeetingTipUtils.showTip(AppResources4.StringRes.av_record_meeting_failed)
                }
            }
            "allowCallOthers" -> {
                // "allowCallOthers" is stored in meetingState.recording, which the click handler
                // later copies back into the map's allowCallOthers entry.
                if (TextUtils.equals("on", configVal)) {
                    meetingState.recording = true
                } else if (TextUtils.equals("off", configVal)) {
                    meetingState.recording = false
                }
            }
            "departMeeting", "joinMeeting" -> {
                // A member joining or leaving only re-runs the selection; the member set itself is
                // updated by client status events.
                refreshLockedMember()
            }
            "applyRefuse" -> {
                // Refusal and agreement set speaking and joined to opposite values and reset the
                // current session's startTime to 0. Agreement also clears videoMuted.
                meetingState.speaking = false
                meetingState.joined = true
                MeetingSessionManager.getCurrentSession()?.let {
                    it.startTime = 0L
                }
            }
            "applyAgree" -> {
                meetingState.speaking = true
                meetingState.joined = false
                meetingState.videoMuted = false
                MeetingSessionManager.getCurrentSession()?.let {
                    it.startTime = 0L
                }
            }
            "needApplyTalk" -> {
                if (TextUtils.equals("on", configVal)) {
                    meetingState.joined = true
                } else if (TextUtils.equals("off", configVal)) {
                    meetingState.joined = false
                    MeetingSessionManager.getCurrentSession()?.let {
                        it.speaking = false
                    }
                }
            }
            "meetingEnd" -> {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication()
                        .getString(AppResources4.StringRes.meeting_message_meeting_end)
                )
                FloatingSessionManager.hide()
                session?.leaveMeeting()
            }
            "memberMicrophone" -> {
                // Microphone changes are acted on only when the message names the signed-in user.
                // Turning it off also ends speaking and sets meetingState.joined, but only if the
                // session was speaking.
                val selfUserId = SessionManager.getInstance().userId
                if (TextUtils.equals(userId, selfUserId)) {
                    if (TextUtils.equals("on", configVal)) {
                        MeetingTipUtils.showTip(AppResources4.StringRes.avmeeting_tip_open_you_audio)
                    } else if (TextUtils.equals("off", configVal)) {
                        MeetingTipUtils.showTip(AppResources4.StringRes.avmeeting_tip_close_you_audio)
                        MeetingSessionManager.getCurrentSession()?.let {
                            if (it.speaking) {
                                it.speaking = false
                                meetingState.joined = true
                            }
                        }
                    }
                }
            }
            "memberCamera" -> {
                // A camera "on" for the signed-in user goes through checkPresenterVideo rather
                // than turning the video on directly.
                val selfUserId = SessionManager.getInstance().userId
                if (TextUtils.equals(selfUserId, userId)) {
                    if (TextUtils.equals("on", configVal)) {
                        checkPresenterVideo()
                    } else if (TextUtils.equals("off", configVal)) {
                        // Turning the camera off mutes the publisher's video at once and shows a
                        // tip.
                        muteVideo(true)
                        MeetingTipUtils.showTip(AppResources4.StringRes.avmeeting_tip_close_you_video)
                    }
                }
            }
            "allMemberSpeech" -> if (TextUtils.equals("on", configVal)) {
                meetingState.audioMuted = true
            } else if (TextUtils.equals("off", configVal)) {
                meetingState.audioMuted = false
            }
            "allMemberCamera" -> {
                ToastUtil.showToast(
                    TaurusManager.getApplication(),
                    TaurusManager.getApplication()
                        .getString(AppResources4.StringRes.avmeeting_tip_open_all_video)
                )
                checkPresenterVideo()
            }
            "memberRemoved" -> {
                // Removal only acts for the signed-in user; messages about other members are
                // logged and ignored.
                val selfUserId = SessionManager.getInstance().userId
                if (TextUtils.equals(selfUserId, userId)) {
                    // Type and uuid are read before hiding and leaving, so the report carries the
                    // values of the meeting being left.
                    val meetingType = MeetingSessionManager.getMeetingType()
                    val meetingUuid = MeetingSessionManager.getMeetingUUID()
                    FloatingSessionManager.hide()
                    session?.leaveMeeting()
                    ToastUtil.showToast(
                        TaurusManager.getApplication(), TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.meeting_message_kicked_out)
                    )
                    TraceReporter2.reportSystemEvent(
                        "kicked_out",
                        meetingType,
                        meetingUuid
                    )
                } else {
                    MeetingLogger.logError(
                        tag,
                        "被移除人 userid：$userId" + "  非自己，忽略"
                    )
                }
            }
            "allNoTalk" -> {
                if (TextUtils.equals("on", configVal)) {
                    meetingState.videoMuted = true
                } else if (TextUtils.equals("off", configVal)) {
                    meetingState.videoMuted = false
                }
            }
            "changeHost" -> {
                // A change of host without a host id is dropped, leaving the stored host info
                // untouched. Otherwise the host id and name are written into the join config's
                // host info.
                if (TextUtils.isEmpty(updateInfoBean.hostId)) {
                    return
                }
                val hostUserId = updateInfoBean.hostId
                val hostName = updateInfoBean.hostName
                MeetingSessionManager.getJoinConfig()?.meetingHostInfo?.userId = hostUserId
                MeetingSessionManager.getJoinConfig()?.meetingHostInfo?.userName = hostName
            }
            "lockMember" -> {
                // "on" with a non-empty user id makes that user the lock target. "off" clears it;
                // both then re-select. An "on" with a null or empty id shows nothing and changes
                // nothing.
                if (TextUtils.equals("on", configVal)) {
                    userId?.let {
                        if (!TextUtils.isEmpty(it)) {
                            ToastUtil.showToast(
                                TaurusManager.getApplication(),
                                TaurusManager.getApplication()
                                    .getString(AppResources4.StringRes.avmeeting_tip_open_all_lock_one)
                            )
                            allLockUserId = it
                            refreshLockedMember()
                        }
                    }
                } else if (TextUtils.equals("off", configVal)) {
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication()
                            .getString(AppResources4.StringRes.avmeeting_tip_close_all_lock_one)
                    )
                    allLockUserId = ""
                    refreshLockedMember()
                }
            }
            "liveUserNum" -> {
                // Negative live counts are ignored, so the stored number never goes below zero
                // from this path.
                if (updateInfoBean.liveUserNum >= 0) {
                    session?.joinConfig?.meetingDetailConfig?.liveOnlineUserNum =
                        updateInfoBean.liveUserNum
                }
            }
            "allowInviteOthers" -> {
                if (TextUtils.equals("on", configVal)) {
                    meetingState.handRaised = true
                } else if (TextUtils.equals("off", configVal)) {
                    meetingState.handRaised = false
                }
            }
            else -> {
            }
        }
    }

    /**
     * Publishes the chosen member to FloatingSessionManager first, then rebinds video only when
     * the binder reports a different member. The state and labels are refreshed in either case.
     */
    private fun bindParticipant(participant: Participant?) {
        FloatingSessionManager.participant = participant
        // On a change, HD video is requested for the new member and the old binding is released
        // before the new one is made. Without an EGL base the holder stays unbound.
        if (with(ParticipantViewBinder) { mainSpeakerHolder.isParticipantChanged(participant) }) {
            participant?.let {
                meetingManager?.enableHDVideo(it.client, true)
            }
            with(ParticipantViewBinder) { mainSpeakerHolder.releaseBoundParticipant() }
            participant?.let {
                eglBase?.let { eglBase ->
                    with(ParticipantViewBinder) { mainSpeakerHolder.bindParticipant(it, eglBase) }
                    // A remote member whose stream is enabled but not being decoded gets its video
                    // turned on here, so the window does not stay black.
                    if (!it.isPublisher && it.isVideoStreamEnabled && !it.streamDecoding()) {
                        it.enableVideo(true, null)
                    }
                }
            }
        }
        // Runs even when the binding was unchanged, so flags and names stay current after status
        // events.
        participant?.let {
            updateVideoState(it)
        }
    }

    /**
     * Chooses the label and which of the three holders is visible. The publisher is always
     * labelled with a fixed role string; other members use their display name.
     */
    private fun updateVideoState(participant: Participant) {
        val participantRoleName: String? =
            if (participant.isPublisher) {
                viewContext.getString(AppResources4.StringRes.meeting_participant_publisher)
            } else {
                participant.getDisplayName(viewContext)
            }
        var name = participantRoleName
        // A screen share first updates the pinned flag. Its label then becomes the display name of
        // the last user-type member linked to the share.
        if (participant.getClientType() === AMSDKClientType.TYPE_SCREEN_SHARE) {
            updateMeetingPublisherFlag(participant)

            for (client in participants) {
                if (MeetingTipUtils.isScreenOfUser(
                        participant.getUuid(),
                        client.getUuid()
                    ) && client.getClientType() === AMSDKClientType.TYPE_USER
                ) {
                    name = client.getDisplayName(viewContext)
                }
            }
        }
        // Parsed as "stream disabled, or (poor network and not publisher)". A publisher on a poor
        // network therefore still shows video while its stream is enabled.
        if (!participant.isVideoStreamEnabled || MeetingVideoChecker.checkPoorNetwork(participant) && !participant.isPublisher) {
            MeetingLogger.logDebug(
                "updateVideoState ",
                " " + participant.name + "," + participant.getAvatarUrl() + "," + participant.isVideoOn + "," + participant.isVideoStreamEnabled
            )
            // The avatar is only redrawn when the name or avatar URL differs from the last drawn
            // pair.
            if (!TextUtils.equals(lastName, participant.name) || !TextUtils.equals(
                    lastUserId,
                    participant.getAvatarUrl()
                )
            ) {
                lastName = participant.name
                lastUserId = participant.getAvatarUrl()
                videoOffAvatar.setCircleAvatar(participant.name, participant.getAvatarUrl())
            }
            videoOffDesc.text = name
            participantName.visibility = View.INVISIBLE
            mainSpeakerHolder.visibility = View.INVISIBLE
            videoOffHolder.visibility = View.VISIBLE
        } else {
            mainSpeakerHolder.visibility = View.VISIBLE
            participantName.visibility = View.VISIBLE
            participantName.text = name
            videoOffHolder.visibility = View.INVISIBLE
        }
        // 是否共享屏幕
        if (meetingState.pinned) {
            // Pinned state overrides the choice above: all three other views are hidden and only
            // the screen-share placeholder remains.
            participantName.visibility = View.INVISIBLE
            mainSpeakerHolder.visibility = View.INVISIBLE
            videoOffHolder.visibility = View.INVISIBLE
            screenShareHolder.visibility = View.VISIBLE
        } else {
            screenShareHolder.visibility = View.INVISIBLE
        }

        updateNetworkWeakTip(participant)
    }

    /**
     * The tip shows when the status is WEAK or the checker reports a poor network, with wording
     * for the publisher or for another member. Its text colour depends on whether video is still
     * streaming.
     */
    private fun updateNetworkWeakTip(participant: AMSDKMeetingClient?) {
        // A null argument throws here; every caller in this class passes a non-null member.
        participant!!
        if (participant.networkStatus === AMSDKNetworkStatus.WEAK ||
            MeetingVideoChecker.checkPoorNetwork(
                participant
            )
        ) {
            networkWeakTip.text = if (participant.isPublisher) {
                viewContext.getString(AppResources4.StringRes.avmeeting_your_network_weak)
            } else {
                viewContext.getString(AppResources4.StringRes.avmeeting_other_network_weak)
            }
            networkWeakTip.visibility = View.VISIBLE
            if (MeetingVideoChecker.isVideoStreamingOk(participant)) {
                networkWeakTip.setTextColor(Color.parseColor("#A6FFFFFF"))
            } else {
                networkWeakTip.setTextColor(Color.parseColor("#66191F25"))
            }
        } else {
            networkWeakTip.visibility = View.INVISIBLE
        }
    }


    /**
     * pinned becomes true only when the share belongs to the signed-in user. Example: share user
     * id "u1" with signed-in "u1" gives true, and "u2" gives false. Nothing is written when the
     * session has no operateConfig.
     */
    private fun updateMeetingPublisherFlag(participant: Participant?) {
        val participantUserId = participant?.getUserId()
        session?.operateConfig?.pinned =
            TextUtils.equals(participantUserId, SessionManager.getInstance().userId)
    }


    /**
     * Receives system messages from the IM config service between show() and hide(). Only items
     * accepted by accept() are meant for it; each payload is parsed and applied.
     */
    inner class SysMsgSyncListener : ListListener2<SysMsgModel> {
        override fun onLoaded(syncData: List<SysMsgModel?>?) {
            // A null or empty batch is ignored.
            if (syncData == null || syncData.isEmpty()) {
                return
            }

            for (item in syncData) {
                if (item == null) {
                    continue
                }

                try {
                    // A payload that fails to parse throws, and the catch below logs it and moves
                    // on to the next item; a null result is skipped as well.
                    val msgSync = JSON.parseObject(
                        item.payload, MemberListSync::class.java
                    )
                    if (msgSync?.updateInfo == null) {
                        MeetingLogger.logError(
                            tag, "listSync or updateInfo is null"
                        )
                        continue
                    }
                    if (TextUtils.isEmpty(msgSync.actionType)) {
                        MeetingLogger.logError(
                            tag,
                            "actionType is null : " + msgSync.meetingCode
                        )
                        continue
                    }
                    val handleMeetingCode =
                        session?.joinConfig?.meetingDetailConfig?.meetingCode
                    // Messages for any meeting code other than the joined meeting's are skipped,
                    // including when the current session has no code.
                    if (!TextUtils.equals(handleMeetingCode, msgSync.meetingCode)) {
                        MeetingLogger.logError(
                            tag, "meetingCode is  : " + msgSync.meetingCode
                                    + "   but now is   " + MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingCode
                        )
                        continue
                    }
                    // The tip and state change are posted to the UI thread, because
                    // handleSyncAction touches views and the member set. Items are applied in list
                    // order.
                    ThreadPool.getInstance().runOnUiThread {
                        MeetingTipUtils.showStateChangeTip(
                            msgSync.actionType, msgSync.updateInfo.configVal, msgSync.updateInfo
                        )
                        handleSyncAction(
                            msgSync.actionType, msgSync.updateInfo.configVal, msgSync.updateInfo.userId,
                            msgSync.updateInfo
                        )
                    }
                    MeetingLogger.logDebug(
                        tag, "OnReceived Model bizChannel: " + item.bizChannel
                                + ",payload: " + item.payload
                    )
                } catch (e: Exception) {
                    MeetingLogger.logVerbose(
                        tag, "presenter onReceivedSyncData error", e
                    )
                }
            }
        }

        /**
         * Only items whose bizChannel is "updateMeeting" are accepted.
         */
        override fun accept(syncData: SysMsgModel): Boolean {
            return TextUtils.equals("updateMeeting", syncData.bizChannel)
        }

        override fun onEmpty() {
        }
    }
}
