/*
 * Turns pushed window messages into incoming-call screens, call notifications and meeting banners,
 * and tracks message-box unread counts. registerListeners wires up three ListListener2 handlers on
 * the IM config service, each claiming messages by bizChannel through accept, plus an app
 * foreground listener and an unread-count event listener. Calls pushed on the "video" or "call"
 * channel pass a chain of busy, cancelled and live-session checks. Survivors either open the
 * confirm screen after a delay or, in the background, queue the payload and show a notification.
 * The queued payloads are shared with AppStateListener, which replays the newest one when the app
 * returns to the foreground.
 */
package taurus

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.support.v4.app.NotificationManagerCompat

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel
import com.alibaba.taurus.avmeeting.api.model.VideoCancelPayload
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.im.base.idl.WindowModel

object AvMeetingManager {

    private val TAG = "AVMeetingManager"
    /**
     * Ring and wake-lock timeout in milliseconds, starting at 60 000 and replaced once by the
     * switch value when the object is first initialised.
     */
    private var timeoutMillis = 60 * 1000L

    init {
        // The same 60-second value is passed to getCallTimeout as its argument, so the default and
        // the switch lookup stay in step.
        timeoutMillis = AvMeetingSwitches.getCallTimeout(60 * 1000L)
    }

    /**
     * Watches message-box entries and, only for the "communicationBox" key, reposts its unread
     * count as a FixedThreadModeEvent that CommunicationMessageListener later receives.
     */
    private val windowListener = object : EventListener2<MessageBoxEntry> {
        override fun onMessage(ela1: MessageBoxEntry?) {
            handleCommunicationBox(ela1)
        }

        private fun handleCommunicationBox(fzi1: MessageBoxEntry?) {
            // A null entry or any other box key produces no event.
            if (fzi1 == null) return
            if (("communicationBox" == fzi1.getMessageBoxKey())) {
                TaurusSdk.postEvent(FixedThreadModeEvent(fzi1.getUnreadCount()))
            }
        }
    }

    /**
     * Exposed as a static method so Java callers and the nested listener classes share one log
     * tag.
     */
    @JvmStatic
    fun getTag(): String {
        return TAG
    }


    /**
     * Each listener is added under the same WindowModel type, and accept decides which one handles
     * a message. A missing service skips that listener without error, so calling this more than
     * once adds duplicate listeners.
     */
    fun registerListeners() {
        val videoService = TaurusSdk.getService(ImConfigService::class.java)
        if (videoService != null) {
            videoService.addListener(WindowModel::class.java,
                VideoWindowListener())
        }


        val cancelService = TaurusSdk.getService(ImConfigService::class.java)
        if (cancelService != null) {
            cancelService.addListener(WindowModel::class.java,
                CancelVideoListener())
        }

        val meetingListService = TaurusSdk.getService(ImConfigService::class.java)
        if (meetingListService != null) {
            meetingListService.addListener(WindowModel::class.java,
                MeetingListListener())
        }

        /**
         * 监听应用前后台的状态
         */
        AppStateTracker.getInstance().addAppStateListener(AppStateListener())


        // Completes the unread-count path: windowListener posts FixedThreadModeEvent, and this
        // listener forwards it to the home header menu count.
        TaurusSdk.addEventListener(FixedThreadModeEvent::class.java,CommunicationMessageListener())
    }


    /**
     * Single banner holder shared by updateMeetingStatus and the menu provider built in
     * registerMeetingHandler, so both work on the same records.
     */
    private val meetingRecords = HeaderNotificationPlugin()


    /**
     * Wake locks taken for incoming-call notifications are held for at most this call timeout.
     */
    private fun readTimeout(): Long {
        return getTimeoutMillis()
    }

    /**
     * Removing before adding keeps the same listener object from being registered twice when
     * resubscribe is called repeatedly.
     */
    fun resubscribe() {
        TaurusSdk.removeEventListener(MessageBoxEntry::class.java, windowListener)
        TaurusSdk.addEventListener(MessageBoxEntry::class.java, windowListener)
    }

    /**
     * "during" shows the meeting banner and "end" hides the banner for that meeting code. Any
     * other status, including null, leaves the banners unchanged.
     */
    fun updateMeetingStatus(meetingItemInfo: MeetingListModel) {
        if ("during" == meetingItemInfo.meetingStatus) {
            meetingRecords.showBanner(meetingItemInfo)
        } else if ("end" == meetingItemInfo.meetingStatus) {
            meetingRecords.hideBannerForMeeting(meetingItemInfo.meetingCode)
        }
    }

    fun getMeetingRecords(): HeaderNotificationPlugin {
        return meetingRecords
    }

    /**
     * Registers a menu view provider backed by meetingRecords, so the menu shows the same banners.
     * Without a registry nothing is registered.
     */
    fun registerMeetingHandler() {
        val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
        if (serviceRegistry != null) {
            serviceRegistry.registerProvider(MenuViewFactory::class.java,
                MenuViewProvider.of(meetingRecords))
        }
    }

    fun getTimeoutMillis(): Long {
        return timeoutMillis
    }

    /**
     * Writes a diagnostic snapshot of device state before an incoming call is handled. An app
     * state of 1 is logged as foreground and every other value as background.
     */
    fun printCurrentDeviceState() {
        val tracker = AppStateTracker.getInstance()
        var appState = if (tracker.appState == 1) {
            "foreground"
        } else {
            "background"
        }
        val isScreenLocked = MeetingConfigManager.isKeyguardLocked(TaurusManager.getApplication())
        val isScreenOn = MeetingConfigManager.isScreenInteractive(TaurusManager.getApplication())

        val NotificationPermissionIsOpen = isNotificationEnabled(TaurusManager.getApplication())
        val InterruptionFilterInfo =
            getInterruptionFilter(TaurusManager.getApplication()) //返回值为1代表非勿扰模式
        val ringerVolumeInfo = getVolumeInfo(TaurusManager.getApplication())

        val ringerMode = getRingerMode2(TaurusManager.getApplication())

        MeetingLogger.logInfo(
            TAG, "appState = " + appState + ",  isScreenOn = " + isScreenOn
                    + ", isScreenLocked = " + isScreenLocked
                    + " , NotificationPermissionIsOpen = " + NotificationPermissionIsOpen
                    + ", 是否勿扰模式（1为非勿扰） = "
                    + InterruptionFilterInfo + ", ringerMode = " + ringerMode
                    + ", ringerVolumeInfo = " + JsonUtils.toJson(ringerVolumeInfo)
        )
    }

    /**
     * Reflects the app-wide notification switch, not any single channel.
     */
    private fun isNotificationEnabled(context: Context): Boolean {
        val mNotificationManagerCompat = NotificationManagerCompat.from(context)
        return mNotificationManagerCompat.areNotificationsEnabled()
    }

    /**
     * The system interruption filter exists only from API 23 (M), so older devices report -1.
     */
    private fun getInterruptionFilter(context: Context): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val currentInterruptionFilter = mNotificationManager.currentInterruptionFilter
            currentInterruptionFilter
        } else {
            -1
        }
    }

    /**
     * Reads the ring stream volume and its integer percentage of the maximum. For example, current
     * 5 and max 7 give 500 / 7 = 71. A max of 0 leaves percent at 0 instead of dividing by zero.
     */
    private fun getVolumeInfo(context: Context): Map<String, Int> {
        val audioManager = context
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamType = AudioManager.STREAM_RING
        val current = audioManager.getStreamVolume(streamType)
        val max = audioManager.getStreamMaxVolume(streamType)

        var percent = 0

        if (max != 0) {
            percent = current * 100 / max
        }

        return mapOf(
            "current" to current,
            "max" to max, "percent" to percent
        )
    }

    fun getRingerMode2(context: Context): Int {
        val systemService = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val ringerMode = systemService.ringerMode
        return ringerMode
    }

    /**
     * 接收到消息推送
     */
    class VideoWindowListener : ListListener2<WindowModel> {
        /**
         * Main-thread handler for showing UI. If it is null, calls that pass every check are
         * logged but never shown.
         */
        private val handler: Handler? = ThreadPool.getMainHandler()

        override fun accept(model: WindowModel?): Boolean {
            // Handles both the "video" and the "call" channels through the same path.
            return "video" == model?.bizChannel || "call" == model?.bizChannel
        }

        /**
         * Runs checks on each payload in order and stops that item at the first one that matches:
         * already in this meeting, busy in another call, window cancelled, live session, then
         * phone-monitor busy states. Only then does it open a confirm screen or show a
         * notification.
         */
        override fun onLoaded(list: MutableList<WindowModel?>?) {
            if (list.isNullOrEmpty()) return
            for (windowModel in list) {
                if (windowModel == null) continue
                try {
                    // A payload that fails to parse throws into the Throwable catch at the end of
                    // the loop, which logs it and moves on to the next model.
                    val payload =
                        JSON.parseObject(windowModel.payload, VideoPayload::class.java)

                    if (AvMeetingSwitches.isOnlineSyncCheckEnabled()) {
                        // This continue, like the other early exits below, skips only this item.
                        // Later models in the same list are still processed.
                        if (MeetingHelper.isInCurrentMeetingSession(payload.realMeetingId)) {
                            MeetingLogger.logInfo(
                                getTag(),
                                "received online sync, current in meeting:${payload.realMeetingId},${MeetingSessionManager.getMeetingId()}"
                            )
                            continue
                        }
                    }

                    // When the device is busy with a call or meeting, the incoming call is
                    // reported as "busy" to tracing and the ring-event upload and is not shown.
                    if (MeetingHelper.handleInMeetingCall(payload.realMeetingId)) {
                        MeetingLogger.logVerbose(getTag(), "checkInCallOrMeeting true")
                        TraceReporter2.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid)
                        IncomingRingManager.uploadRingEvent(payload.realMeetingId, "busy")
                        continue
                    }

                    // 判断当前所收到的消息推送是否已经过期
                    val windowId = payload.windowId
                    // A cancel may arrive before its call. If this window id was already
                    // cancelled, the call is dropped and reported as "call_canceled".
                    if (MeetingMessageManager.removeCancelledWindow(windowId)) {
                        MeetingLogger.logVerbose(
                            getTag(),
                            "current windowId " + payload.windowId + " is in cancelWindowIds"
                        )
                        TraceReporter2.reportSystemEvent("call_canceled", payload.meetingType, payload.meetingUuid)
                        continue
                    }

                    // A failure while collecting device state must not stop delivery of the call,
                    // so it is caught and logged separately.
                    try {
                        // 在状态判断之前，先把手机的状态打印出来一下
                        printCurrentDeviceState()
                    } catch (e: Exception) {
                        MeetingLogger.logVerbose(getTag(), "printCurrentDeviceState", e)
                    }


                    // 如果当前处于实时会议中
                    val meetingService = LiveSessionManager
                    // While a live session is active, the call is not shown. A custom event
                    // records the live session's extra info and the incoming meeting id.
                    if (meetingService.hasActiveSession()) {
                        MeetingLogger.logVerbose(getTag(), "current is in Livemeeting")
                        val map = HashMap<String, String>()
                        val extraInfo = LiveSessionManager.extraInfo
                        map.put("liveUuid", extraInfo)
                        val realMeetingId = payload.realMeetingId
                        map.put("incomingMeetingId", realMeetingId)
                        TraceFacade.trackCustomEvent("avmeeting", "av_received_call_in_live", map)
                        IncomingRingManager.uploadRingEvent(payload.realMeetingId, "inLive")
                        continue
                    }

                    // These two busy checks run only when the phone-state monitor is enabled and
                    // the meeting type is voice or video. In that case they also report the busy
                    // status to the server through reportCallStatus.
                    if (PhoneStateManager.isMonitorEnabled) { //开启监听通话策略
                        if (MeetingHelper.isVoiceOrVideoCallType(payload.meetingType)) { //是音视频会议

                            //当前正在与其他人（非pc段，非 本次邀请人）视频通话
                            if (AvCallManager.isPcJoined && !MeetingHelper.isInCurrentMeetingSession(
                                    payload.realMeetingId
                                )
                            ) {
                                MeetingLogger.logError(getTag(), "isBeingCalled now")
                                MeetingApiManager.reportCallStatus(payload.realMeetingId, "av_in_call")
                                TraceReporter2.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid)
                                IncomingRingManager.uploadRingEvent(
                                    payload.realMeetingId,
                                    "isBeingCalled"
                                )
                                continue
                            }

                            //当前正在视频会议
                            if (MeetingSessionManager.sessionActive) {
                                MeetingLogger.logError(getTag(), "isBeingInviting now")
                                MeetingApiManager.reportCallStatus(payload.realMeetingId, "av_in_meeting")
                                TraceReporter2.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid)
                                IncomingRingManager.uploadRingEvent(
                                    payload.realMeetingId,
                                    "isBeingInviting"
                                )
                                continue
                            }

                        }

                    }

                    // When the monitor checks above were skipped, an active session is only logged
                    // and the call still continues.
                    if (MeetingSessionManager.sessionActive) {
                        MeetingLogger.logError(
                            getTag(),
                            "isBingInviting = " + MeetingSessionManager.sessionActive
                        )
                    }

                    val tracker = AppStateTracker.getInstance()
                    // Treats the app as able to show the full-screen screen when it is in the
                    // foreground (state 1) or when background pop-ups are allowed.
                    var appForeground =
                        tracker.appState == 1 || MeetingConfigManager.canPopupInBackground() //可以在后台弹窗
                    if (appForeground) {
                        MeetingLogger.logDebug(getTag(), "start VideoMeetingConfirmActivity")

                        if (handler != null) {
                            // The 500 ms delay gives a cancel or a busy state time to arrive, so
                            // both checks are repeated inside the runnable before the confirm
                            // screen opens.
                            handler.postDelayed(Runnable {
                                val windowId = payload.windowId
                                if (MeetingMessageManager.removeCancelledWindow(windowId)) {
                                    MeetingLogger.logVerbose(
                                        getTag(),
                                        "current windowId " + payload.windowId + " is in cancelWindowIds 2"
                                    )
                                    return@Runnable
                                }

                                if (MeetingHelper.handleInMeetingCall(payload.realMeetingId)) {
                                    MeetingLogger.logVerbose(
                                        getTag(),
                                        "recheckInCallOrMeeting true"
                                    )
                                    TraceReporter2.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid)
                                    IncomingRingManager.uploadRingEvent(payload.realMeetingId, "busy")
                                    return@Runnable
                                }
                                IncomingRingManager.uploadRingEvent(
                                    payload.realMeetingId,
                                    "fullscreen"
                                )

                                val context = TaurusManager.getApplication()
                                IncomingRingManager.startVideoMeetingConfirm(context, payload)
                                IncomingRingManager.preUploadRingEvent(payload)
                                TraceFacade.trackDebugEvent(
                                    "avmeeting",
                                    "av_video_call_notification",
                                    null
                                )
                                TraceReporter2.reportIncomingRing(
                                    payload.meetingUuid, payload.meetingType, payload.inviteAccountId, "fullscreen"
                                )

                            }, 500)
                        }

                    } else {
                        //启动通知栏中的视频邀请
                        MeetingMessageManager.videoPayloads.add(payload)
                        if (handler != null) {
                            handler.post(Runnable {
                                MeetingLogger.logDebug(getTag(), "start IncomingNotification")
                                val userSettings =
                                    TaurusSdk.getService(UserSettings::class.java)
                                // The cancel timer starts for every queued payload, even when the
                                // notification is then skipped.
                                MeetingMessageManager.startCancelTimer(payload)
                                val tracker = AppStateTracker.getInstance()
                                // If the app has reached the foreground by the time this runs, the
                                // notification is skipped, leaving the queued payload to the
                                // foreground listener.
                                if (tracker.appState == 1) {
                                    return@Runnable
                                }
                                // A missing settings service is treated like push enabled, so the
                                // notification still shows. Only an explicit disabled setting
                                // suppresses it, and that is reported as "notificationClose".
                                if (userSettings != null) { //开关开启时显示通知
                                    if (userSettings.isPushEnabled()) {
                                        MeetingLogger.logDebug(
                                            getTag(),
                                            "开启通知"
                                        )
                                        // Holds the CPU awake for up to the call timeout so the
                                        // notification can ring while the device sleeps.
                                        CpuWakeLockUtils.acquireCpuWakeLock(
                                            null,
                                            readTimeout(),
                                            "receive_push"
                                        )
                                        IncomingRingManager.showIncomingNotification(payload)
                                        IncomingRingManager.uploadRingEvent(
                                            payload.realMeetingId,
                                            "notification"
                                        )
                                        IncomingRingManager.preUploadRingEvent(payload)
                                    } else {
                                        IncomingRingManager.uploadRingEvent(
                                            payload.realMeetingId,
                                            "notificationClose"
                                        )
                                    }
                                } else {
                                    CpuWakeLockUtils.acquireCpuWakeLock(
                                        null,
                                        readTimeout(),
                                        "receive_push"
                                    )
                                    IncomingRingManager.showIncomingNotification(payload)
                                    IncomingRingManager.uploadRingEvent(
                                        payload.realMeetingId,
                                        "notification"
                                    )
                                    IncomingRingManager.preUploadRingEvent(payload)
                                }

                                TraceReporter2.reportIncomingRing(
                                    payload.meetingUuid, payload.meetingType, payload.inviteAccountId, "notification"
                                )
                            })
                        }
                    }
                    MeetingLogger.logDebug(
                        getTag(), "OnReceived Model bizChannel: " + windowModel.bizChannel
                            + ",payload: " + windowModel.payload
                    )
                } catch (t: Throwable) {
                    // Catching Throwable confines any failure to the current model, so later
                    // models in the list are still handled.
                    MeetingLogger.logVerbose(getTag(), "video", t)
                }
            }
        }

        override fun onEmpty() {}

    }

    /**
     * Handles "cancelVideo" messages, whose payload lists window ids of calls that were withdrawn.
     */
    class CancelVideoListener : ListListener2<WindowModel> {

        override fun accept(model: WindowModel?): Boolean {
            return "cancelVideo" == model?.bizChannel
        }

        override fun onLoaded(list: MutableList<WindowModel?>?) {
            if (list.isNullOrEmpty()) return
            for (windowModel in list) {
                if (windowModel == null) continue
                MeetingLogger.logVerbose(
                    getTag(),
                    "cancelVideo payload = " + windowModel.payload
                )
                try {
                    val payload =
                        JSON.parseObject(windowModel.payload, VideoCancelPayload::class.java)
                    val canceledWindowIds = payload.canceledWindowIds
                    // Hands the cancelled ids to MeetingMessageManager. The incoming-call path
                    // asks the same manager, by window id, whether a call was cancelled, both on
                    // arrival and again after its 500 ms delay.
                    MeetingMessageManager.handleCancelWindowIds(canceledWindowIds)
                } catch (e: Exception) {
                    MeetingLogger.logVerbose(getTag(), "cancelVideo", e)
                }
            }
        }

        override fun onEmpty() {}
    }

    /**
     * Handles "bannerMeetingList" messages by parsing each payload into a MeetingListModel and
     * updating the banner from its status.
     */
    class MeetingListListener : ListListener2<WindowModel> {

        override fun accept(model: WindowModel?): Boolean {
            return "bannerMeetingList" == model?.bizChannel
        }

        override fun onLoaded(list: MutableList<WindowModel?>?) {
            if (list.isNullOrEmpty()) return
            for (windowModel in list) {
                if (windowModel == null) continue
                try {
                    val meetingListModel =
                        JSON.parseObject(windowModel.payload, MeetingListModel::class.java)
                    updateMeetingStatus(meetingListModel)
                    MeetingLogger.logDebug(
                        getTag(), "OnReceived Model bizChannel: " + windowModel.bizChannel
                            + ",payload: " + windowModel.payload
                    )
                } catch (t: Throwable) {
                    // A payload that fails to parse is logged and skipped without affecting the
                    // rest of the list.
                    MeetingLogger.logVerbose(getTag(), "video", t)
                }
            }
        }

        override fun onEmpty() {}
    }

    /**
     * Opens the confirm screen for a call that was shown as a notification while the app was in
     * the background.
     */
    class AppStateListener : AppStateTracker.AppStateListener {

        override fun onAppForeground() {
            MeetingLogger.logDebug(
                getTag(), "app onAppForeground  ,prepareWindowsCache: " + MeetingMessageManager.videoPayloads.size + " "
            )

            if (MeetingMessageManager.videoPayloads.isNotEmpty()) {
                MeetingLogger.logDebug(
                    getTag(), "app onAppForeground  ,payload: " +
                            JsonUtils.toJson(MeetingMessageManager.videoPayloads.last()) + " "
                )
                // Only the most recent queued call is opened. The clear drops every older queued
                // payload, so with three queued calls only the third is opened.
                val payload = MeetingMessageManager.videoPayloads.last()
                MeetingMessageManager.videoPayloads.clear()
                // The notification is cancelled before the confirm screen opens, so the same call
                // is not offered twice.
                IncomingRingManager.cancelNotification(payload?.meetingCode)
                val application = TaurusManager.getApplication()
                // A null last entry returns here, after the queue has already been cleared.
                IncomingRingManager.startVideoMeetingConfirm(application, payload ?: return)
            }
        }

        override fun onAppBackground() {}
    }

    /**
     * Receives the unread-count events posted by windowListener and updates the home header menu
     * count from the event's type.
     */
    class CommunicationMessageListener : EventListener2<FixedThreadModeEvent> {
        override fun onMessage(ela: FixedThreadModeEvent?) {
            handleMessage(ela)
        }

        private fun handleMessage(gdl1: FixedThreadModeEvent?) {
            // A null event is ignored, leaving the count unchanged.
            if (gdl1 == null) return
            MeetingMessageManager.updateHomeHeaderMenuCount(gdl1.type)
        }

    }

}
