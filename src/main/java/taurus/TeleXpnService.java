/*
 * Receives push messages for incoming voip calls and turns a qualifying one into an incoming-call
 * notification. init() registers the message handler only on supported device models and replays
 * the last stored message once. handleXpnMessage() runs a chain of checks covering the switch,
 * message type, payload, timestamp, app state, and meeting and call state. Each failing check
 * returns early, some after reporting an alert status and others after a trace event or only a
 * log. A payload that passes is recorded in the shared payload list and its notification is
 * started on the main thread, after which the wakeup lock is released unless a switch disables
 * that.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.xpn.XpnMessage;
import com.alibaba.taurus.avmeeting.api.model.VideoCancelPayload;
import com.alibaba.taurus.avmeeting.api.model.VideoPayload;

import java.util.LinkedList;
import java.util.List;

public class TeleXpnService {
    private TeleXpnService() {
    }

    public static TeleXpnService getInstance() {
        return TeleXpnService.InstanceHolder.INSTANCE;
    }

    private List<Object> videoPayloads = new LinkedList<>();
    private static final String BIZ_TYPE_AVMEETING = "voip";
    private static final String[] supportedBizTypes = new String[]{
            BIZ_TYPE_AVMEETING
    };

    /**
     * The JVM initializes this holder on its first access from getInstance(), so the single
     * instance is created lazily and only once.
     */
    static final class InstanceHolder {
        private static final TeleXpnService INSTANCE = new TeleXpnService();

        private InstanceHolder() {
        }
    }

    public void init() {
        // Models that support neither ringing nor either vendor push variant get no handler, and
        // the status report records why.
        if (!DeviceUtil2.isRingSupportedModel() && !DeviceUtil2.isXpnVendorModel() && !DeviceUtil2.isXpnVendorModelV2()) {
            MeetingLogger.logError("TeleXpnService", "model not support");
            TraceFacade.reportStatus("avmeeting", "av_xpn_model_not_support", "-1", "model not support");
            return;
        }
        MeetingLogger.logInfo("TeleXpnService", "init tele xpn service");
        AliveManager.getInstance().registerXpnMessageHandler(this::onXpnMessageReceived);
        // A message that arrived before the handler was registered is processed now and flagged as
        // offline.
        XpnMessage lastXpnMessage = AliveManager.getInstance().getLastXpnMessage();
        if (lastXpnMessage != null) {
            MeetingLogger.logInfo("TeleXpnService", "get handleXpnMessageV2");
            handleXpnMessage(lastXpnMessage, true);
        }
    }

    private void onXpnMessageReceived(int action, XpnMessage xpnMessage) {
        MeetingLogger.logInfo("TeleXpnService", "onReceive xpn message " + action);
        handleXpnMessage(xpnMessage, false);
        if (DeviceUtil2.isXpnVendorModel() || DeviceUtil2.isXpnVendorModelV2()) {
            TraceFacade.commitCount("XPNPushService", "messageReceived", 1L);
        }
    }

    private void handleXpnMessage(XpnMessage xpnMessage, boolean fromOfflineMessage) {
        if (!AvMeetingSwitches.isEnableXpnRing()) {
            MeetingLogger.logError("TeleXpnService", "xpn ring disable");
            return;
        }

        if (!isValidXpnMessage(xpnMessage)) {
            MeetingLogger.logError("TeleXpnService", "isValidXpnMessage");
            sendAlert("invalid message");
            return;
        }
        MeetingLogger.logInfo("TeleXpnService", "receive xpn message v2: " + xpnMessage.getBody());

        // The call details are a JSON string stored under gov_voip_payload in the body, and an
        // empty value ends processing.
        String appData = xpnMessage.getBody().optString("gov_voip_payload");
        if (TextUtils.isEmpty(appData)) {
            MeetingLogger.logError("TeleXpnService", "appData is null");
            sendAlert("invalid appData");
            return;
        }

        long curTime = ActivityUtils.getServerTime();
        // startTime falls back to the body's time field when it is absent or zero.
        long startTime = xpnMessage.getBody().optLong("startTime");
        if (startTime == 0) {
            startTime = xpnMessage.getBody().optLong("time");
        }
        MeetingLogger.logError("TeleXpnService", "curTime:" + curTime + ",startTime:" + startTime);

        boolean optStartTimeCheck = AvMeetingSwitches.isOptXpnStartTimeCheck();

        // Unless the optimized check switch is on, a message stamped in the future, or one older
        // than the timeout window, is rejected. With curTime 10000, startTime 4000 and a window of
        // 5000, 10000 > 9000, so the message counts as timed out.
        if (!optStartTimeCheck && startTime > curTime) {
            sendAlert("invalid timestamp");
            return;
        }
        if (!optStartTimeCheck && curTime > startTime + AvMeetingSwitches.INSTANCE.isXpnTimeoutDuration()) {
            sendAlert("timeout message");
            return;
        }

        // App state 1 is logged as foreground, and messages are dropped in that state.
        if (AppStateTracker.getInstance().getAppState() == 1) {
            MeetingLogger.logError("TeleXpnService", "app is foreground");
            sendAlert("app is foreground");
            return;
        }
        VideoPayload payload = JSON.parseObject(appData, VideoPayload.class);
        if (payload == null) {
            MeetingLogger.logError("TeleXpnService", "payload is null");
            sendAlert("invalid payload");
            return;
        }
        // With the cancel-window fix switch on, a payload without meetingType is treated as a
        // cancellation. Its canceled window ids are handed to the message manager, any parse or
        // handling exception is only logged, and processing stops there.
        if (AvMeetingSwitches.getBoolGrayConfig("av_meeting_cancel_window_fixed", true)) {
            if (TextUtils.isEmpty(payload.meetingType)) {
                MeetingLogger.logError("TeleXpnService", "payload's meetingType is empty");
                try {
                    if (AvMeetingSwitches.getBoolGrayConfig("av_meeting_cancel_window_enable", true)) {
                        VideoCancelPayload cancelPayload = JSON.parseObject(appData, VideoCancelPayload.class);
                        MeetingMessageManager.INSTANCE.handleCancelWindowIds(cancelPayload.canceledWindowIds);
                        MeetingLogger.logInfo("TeleXpnService", "processCancelWindowIds success");
                    } else {
                        MeetingLogger.logError("TeleXpnService", "processCancelWindowIds switch close");
                    }
                } catch (Exception exception) {
                    MeetingLogger.logVerbose("TeleXpnService", "processCancelWindowIds error", exception);
                }
                return;
            }
        }
        // Calls for the meeting already joined are dropped, as are calls that arrive while another
        // call or meeting is busy; the busy case is traced as busying. A window id found in the
        // cancelled set is consumed by removeCancelledWindow and traced as call_canceled.
        if (MeetingHelper.isInCurrentMeeting(payload.realMeetingId)) {
            MeetingLogger.logInfo("TeleXpnService", "received online sync, current in meeting:" + MeetingSessionManager.INSTANCE.getMeetingId());
            return;
        }
        if (MeetingHelper.checkInCallOrMeeting(payload.realMeetingId)) {
            MeetingLogger.logInfo("TeleXpnService", "checkInCallOrMeeting true");
            TraceReporter2.INSTANCE.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid, null);
            return;
        }
        if (MeetingMessageManager.INSTANCE.removeCancelledWindow(payload.windowId)) {
            MeetingLogger.logInfo("TeleXpnService", "current windowId " + payload.windowId + " is in cancelWindowIds");
            TraceReporter2.INSTANCE.reportSystemEvent("call_canceled", payload.meetingType, payload.meetingUuid, null);
            return;
        }
        MeetingLogger.logInfo("TeleXpnService", "app isForeground = " + AppStateTracker.getInstance().getAppState());
        MeetingLogger.logInfo("TeleXpnService", "app isScreenLock = " + MeetingConfigManager.INSTANCE.isKeyguardLocked(TaurusManager.getApplication()));
        MeetingLogger.logInfo("TeleXpnService", "app isScreenOn = " + MeetingConfigManager.INSTANCE.isScreenInteractive(TaurusManager.getApplication()));
        MeetingService wrapper = MeetingService.getInstance();
        // The log treats an enabled meeting service as being in a live meeting, and the call is
        // then dropped with an alert.
        if (wrapper != null && wrapper.isEnabled()) {
            MeetingLogger.logVerbose("TeleXpnService", "current is in Livemeeting");
            sendAlert("current is in Livemeeting");
            return;
        }
        // With phone-state monitoring on and a call-type meeting, a PC that has already joined or
        // an active session is traced as busying. An active session also stops non-call meetings
        // in the check below, without a trace.
        if (PhoneStateManager.INSTANCE.isMonitorEnabled() && MeetingHelper.isCallType(payload.meetingType)) {
            if (AvCallManager.INSTANCE.isPcJoined()) {
                MeetingLogger.logError("TeleXpnService", "isBeingCalled now");
                TraceReporter2.INSTANCE.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid, null);
                return;
            }
            if (MeetingSessionManager.INSTANCE.isSessionActive()) {
                MeetingLogger.logError("TeleXpnService", "isBeingInviting now");
                TraceReporter2.INSTANCE.reportSystemEvent("busying", payload.meetingType, payload.meetingUuid, null);
                return;
            }
        }
        if (MeetingSessionManager.INSTANCE.isSessionActive()) {
            MeetingLogger.logError("TeleXpnService", "isBingInviting = ${MeetingSessionManager.isBeingInviting}");
            return;
        }

        // The payload is recorded before the notification starts. Off the main thread, the start
        // is posted to the main handler, so it may run after this method returns.
        MeetingMessageManager.INSTANCE.getVideoPayloads().add(payload);
        if (ThreadPool.isMainThread()) {
            startIncomingNotification(payload);
        } else {
            ThreadPool.getMainHandler().post(() -> startIncomingNotificationAsync(payload));
        }

        if (!AvMeetingSwitches.isXpnOptimizeWakeLockDisabled()) {
            TraceFacade.trackDebugEvent("avmeeting", "av_release_wake_up_lock", null);
            AliveManager.getInstance().releaseWakeupLock();
        }
    }

    private void startIncomingNotificationAsync(VideoPayload payload) {
        startIncomingNotification(payload);
    }

    private void startIncomingNotification(VideoPayload payload) {
        MeetingLogger.logDebug("TeleXpnService", "start IncomingNotification");
        // The cancel timer starts before the foreground re-check, so it runs even when the
        // notification is skipped. The foreground state is checked again because a posted start
        // can run later than the first check.
        MeetingMessageManager.INSTANCE.startCancelTimer(payload);
        if (AppStateTracker.getInstance().getAppState() == 1) {
            MeetingLogger.logInfo("TeleXpnService", "startIncomingRing app is foreground, ignore");
            sendAlert("startIncomingRing app is foreground");
            return;
        }
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        // Without a user settings service, the notification is shown unconditionally; with one, it
        // is shown only when push is enabled. In either case a 60000 ms CPU wake lock is taken
        // first, and the incoming-ring report below is sent whenever execution reaches it.
        if (userSettings != null) {
            if (userSettings.isPushEnabled()) {
                MeetingLogger.logDebug("TeleXpnService", "开启通知");
                CpuWakeLockUtils.acquireCpuWakeLock(null, 60 * 1000L, "offline_xpn_ring");
                IncomingRingManager.showIncomingNotification(payload);
                IncomingRingManager.INSTANCE.uploadRingEvent(payload.realMeetingId, "xpn_notification");
                IncomingRingManager.INSTANCE.preUploadRingEvent(payload);
            }
        } else {
            CpuWakeLockUtils.acquireCpuWakeLock(null, 60 * 1000L, "offline_xpn_ring");
            IncomingRingManager.showIncomingNotification(payload);
            IncomingRingManager.INSTANCE.uploadRingEvent(payload.realMeetingId, "xpn_notification");
            IncomingRingManager.INSTANCE.preUploadRingEvent(payload);
        }
        TraceReporter2.INSTANCE.reportIncomingRing(payload.meetingUuid, payload.meetingType, payload.inviteAccountId, "notification");
    }

    private void sendAlert(String reason) {
        reportAlert(0L, reason);
    }

    /**
     * Alerts are reported under av_xpn_alert with the code as a string. sendAlert, the only
     * caller, passes 0.
     */
    private void reportAlert(long code, String error) {
        TraceFacade.reportStatus("avmeeting", "av_xpn_alert", code + "", error);
    }

    private boolean isValidXpnMessage(XpnMessage xpnMessage) {
        if (null == xpnMessage || xpnMessage.getBody() == null) {
            MeetingLogger.logError("TeleXpnService", "message or body is null");
            return false;
        }
        String bizType = xpnMessage.getBiz();
        MeetingLogger.logInfo("TeleXpnService", "bizType:" + xpnMessage.getBiz());
        // When the message carries no biz type, the body's meetingType field stands in for it.
        // Only voip is accepted, so a missing or different type fails.
        if (TextUtils.isEmpty(bizType) && null != xpnMessage.getBody()) {
            bizType = xpnMessage.getBody().optString("meetingType");
        }

        for (String supportedBizType : supportedBizTypes) {
            if (supportedBizType != null && supportedBizType.equals(bizType)) {
                return true;
            }
        }
        return false;
    }
}
