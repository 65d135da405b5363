/*
 * Shows the confirm screen for an incoming voice or video meeting call. The companion's
 * buildIntent or launch packs a VideoPayload into the intent, and onCreate's setUp reads it back
 * in parseIntent and hands it to MeetingConfirmPresenter. The presenter owns the confirm timeouts,
 * and the activity swaps in the confirm fragments when asked. From a successful parse until
 * onDestroy, the activity holds a CPU wake lock, an IncomingRinger, and a local receiver that
 * closes the screen on a cancel broadcast. Window ids are checked against MeetingMessageManager
 * both while parsing and on each resume, so a call cancelled meanwhile closes the screen.
 */
package com.alibaba.taurus.avmeeting.impl.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.WindowManager

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.api.model.VideoPayload
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVCalledConfirmFragment
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVMeetingConfirmFragment
import com.alibaba.taurus.avmeeting.impl.utils.IncomingRinger
import com.alibaba.taurus.config.ConfigService

import taurus.AppResources4
import taurus.AvCallManager
import taurus.AvMeetingSwitches
import taurus.CpuWakeLockUtils
import taurus.IncomingRingManager
import taurus.MeetingConfirmPresenter
import taurus.MeetingHelper
import taurus.finishCallEndActivity
import taurus.MeetingLogger
import taurus.MeetingMessageManager
import taurus.MeetingSessionManager
import taurus.TaurusSdk
import taurus.TraceFacade
import taurus.TraceReporter2
import taurus.VisibilityFlags

class VideoMeetingConfirmActivity : BaseActivity() {
    /**
     * Also serves as the wake lock tag, so the same string must be passed to acquire in onCreate
     * and release in onDestroy.
     */
    private val pageName = "video_meeting_confirm_activity"
    private var presenter: MeetingConfirmPresenter? = null
    var payload: VideoPayload? = null
        private set
    /**
     * Set only in parseIntent from meetingType; a type other than "voice" or "video" leaves it at
     * its previous value, false at first.
     */
    private var isVideoMeeting = false
    /**
     * Overwritten in onCreate from the gray config. When true, the ringer keeps going through
     * pauses and stops only in onDestroy or stopRinger; when false, onPause stops it.
     */
    private var optimizeRingerEnabled:Boolean = true
    /**
     * Stays null when parseIntent fails, so every ringer call below is null-safe.
     */
    private var ringer: IncomingRinger? = null

    /**
     * Registered in setUp only after a payload parsed. On the cancel action it drops a pending
     * pre-join, reports the cancel and closes the screen.
     */
    private val videoCancelBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("AVMEETING_CANCEL_VIDEO_CALL" == intent?.action) {
                MeetingLogger.logVerbose("VideoMeetingActivity", "receive cancel call message, cancelPreJoin if need")
                if (MeetingSessionManager.joinConfig != null) {
                    MeetingSessionManager.joinConfig!!.let {
                        if (it.preJoin) {
                            AvCallManager.cancelPreJoin()
                        }
                    }
                }
                // Payload fields are read null-safely, so an absent payload reports nulls rather
                // than failing.
                TraceReporter2.reportSystemEvent("call_canceled", payload?.meetingType, payload?.meetingUuid)
                finish()
            }
        }

    }

    /**
     * Does nothing when optimizeRingerEnabled is false, because onPause already stops the ringer
     * in that mode.
     */
    fun stopRinger(){
        if (optimizeRingerEnabled){
            ringer?.stop()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources4.layout.avmeeting_activity_confirm_main)
        // Lets the call screen appear above the lock screen, turn the display on and keep it on
        // while the user decides.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        optimizeRingerEnabled = AvMeetingSwitches.getBoolGrayConfig("avmeeting_optimize_ringer_feature", true);
        // 60 * 1000L is 60,000 ms, a one-minute hold; onDestroy releases it under the same
        // pageName tag.
        CpuWakeLockUtils.acquireCpuWakeLock(null, 60 * 1000L, pageName)
        setUp()
    }

    private fun setUp() {
        presenter = MeetingConfirmPresenter(this)
        // The timeout is prepared before parsing; startIncomingTimeout at the end of parseIntent
        // runs only when the payload is accepted.
        presenter?.initTimeout()
        initPlaceholder()
        // parseIntent has already called finish on failure; returning here skips the ringer and
        // the receiver registration.
        if (!parseIntent()) {
            return
        }
        IncomingRingManager.stopIncomingVibrate();//取消系统振动
        ringer = IncomingRinger(this);//自行铃声
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(videoCancelBroadcastReceiver, IntentFilter("AVMEETING_CANCEL_VIDEO_CALL"))
    }

    public override fun onResume() {
        super.onResume();
        // Runs on every resume. In non-optimized mode onPause stopped the ringer, so returning to
        // the screen starts it again.
        ringer?.startRinging(VisibilityFlags())
        MeetingLogger.logVerbose("avmeeting", "VideoMeetingConfirmActivity onResume");
        // The window may have been cancelled while the activity was paused, so it is checked again
        // here, not only in parseIntent.
        if (payload?.windowId != null
                && MeetingMessageManager.isCancelledWindow(payload?.windowId!!)) {
            MeetingLogger.logVerbose("avmeeting", payload?.meetingId+"is cancel");
            TraceReporter2.reportSystemEvent("call_canceled", payload?.meetingType, payload?.meetingUuid)
            finish();
            return;
        }
        if (payload?.windowId != null) {
            // Publishes the shown call's window id globally; onDestroy resets it to an empty
            // string.
            MeetingMessageManager.videoWindowId = payload?.windowId!!;
        }
        TraceFacade.trackDebugEvent("avmeeting", "av_video_call_show_success", null);
	}

	override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent);
        // Only parses when nothing is held yet, so a later intent does not replace a payload
        // already on screen.
        if (payload == null) {
            parseIntent();
        }
    }

    override fun onPause() {
        super.onPause()
        MeetingLogger.logInfo("VideoMeetingActivity", "VideoMeetingConfirmActivity onPause");
        // Non-optimized mode ties ringing to visibility: it stops on pause and restarts in
        // onResume.
        if (!optimizeRingerEnabled) {
            ringer?.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MeetingLogger.logInfo("VideoMeetingActivity", "VideoMeetingConfirmActivity onDestroy");
        if (optimizeRingerEnabled) {
            ringer?.stop()
        }
        presenter?.clearActivity()
        // Drops this call's entry from the shared payloadMap so it does not outlive the screen.
        payload?.meetingId?.let { payloadMap.remove(it) }
        MeetingMessageManager.videoWindowId = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoCancelBroadcastReceiver)
        CpuWakeLockUtils.releaseCpuWakeLock(pageName)
        IncomingRingManager.clearRingSession()
    }

    /**
     * Left empty so the back key cannot dismiss the call; the user has to act through the screen.
     */
    override fun onBackPressed() {}

    /**
     * Takes the payload either by meeting id from payloadMap or as a serialized extra, depending
     * on isFixPayloadEnabled. On success it stores the payload, sets isVideoMeeting and starts the
     * presenter's timeout, returning true. A null payload or a cancelled window finishes the
     * activity and returns false.
     */
    private fun parseIntent(): Boolean {
        var payload: VideoPayload? = null
        if (isFixPayloadEnabled()) {
            var meetingId: String? = intent.getStringExtra("video_meeting_id")
            // On Samsung devices buildIntent and launch nest the values in a Bundle under
            // "bundle", so the lookup falls back to it.
            if (meetingId == null && MeetingHelper.isSamsungDevice()) {
                val bundle = intent.getBundleExtra("bundle")
                meetingId = bundle?.getString("video_meeting_id")
            }
            if (meetingId != null) {
                payload = payloadMap[meetingId]
            }
        } else {
            payload = intent.getSerializableExtra("video_meeting_payload") as VideoPayload?
            if (payload == null && MeetingHelper.isSamsungDevice()) {
                val bundle = intent.getBundleExtra("bundle")
                payload = bundle?.get("video_meeting_payload") as VideoPayload?
            }
        }
        if (payload == null) {
            MeetingLogger.logError("avmeeting", "handler intent = null,start finish")
            finish()
            return false
        }
        this.payload = payload
        // A payload without a windowId skips the notification cancel, the cancel check and the
        // type detection, but still reaches the presenter.
        if (payload?.windowId != null) {
            IncomingRingManager.cancelNotification(payload?.meetingCode)
            if (MeetingMessageManager.isCancelledWindow(payload?.windowId!!)) {
                MeetingLogger.logError("avmeeting", "handlerIntent  " + (payload?.windowId + "  is canceled"))
                finish()
                return false
            }
            MeetingMessageManager.stopCancelTimer(payload?.windowId!!)
            // For example, meetingType "voice" gives false, "video" gives true, and any other
            // value leaves the flag as it was.
            if (TextUtils.equals(payload?.meetingType, "voice")) {
                isVideoMeeting = false
            } else if (TextUtils.equals(payload?.meetingType, "video")) {
                isVideoMeeting = true
            }
            MeetingLogger.logVerbose("avmeeting", "handler intent id = " + payload?.meetingId)
        }
        presenter?.handlePayload(payload)
        presenter?.startIncomingTimeout()
        return true
    }

    fun showMeetingConfirm(payload: VideoPayload) {
        replaceFragment(AVMeetingConfirmFragment.create(payload))
    }

    fun showCalledConfirm(payload: VideoPayload) {
        replaceFragment(AVCalledConfirmFragment.newInstance(payload))
    }

    /**
     * commitAllowingStateLoss lets the swap run even after the activity state has been saved, at
     * the cost of the change being lost if the state is restored.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(AppResources4.id.avmeeting_confirm_main_layout, fragment)
                .commitAllowingStateLoss()
    }

    /**
     * Only stops the presenter's incoming timeout; the ringer is stopped separately through
     * stopRinger.
     */
    fun cancelConfirm() {
        presenter?.cancelIncomingTimeout()
    }

    private fun initPlaceholder() {}

    companion object {
        /**
         * Shared by all instances in the process and keyed by meetingId, so a second payload with
         * the same id overwrites the first.
         */
        val payloadMap: MutableMap<String, VideoPayload> = mutableMapOf()

        /**
         * Returns the intent without starting it. In both branches it stores the payload in
         * payloadMap, then attaches either the id or the serialized payload, nested on Samsung
         * devices.
         */
        fun buildIntent(context: Context, payload: VideoPayload): Intent {
            val intent = Intent(context, VideoMeetingConfirmActivity::class.java)
            if (isFixPayloadEnabled()) {
                payloadMap[payload.meetingId] = payload
                if (MeetingHelper.isSamsungDevice()) {
                    val bundle = Bundle()
                    bundle.putString("video_meeting_id", payload.meetingId)
                    intent.putExtra("bundle", bundle)
                } else {
                    intent.putExtra("video_meeting_id", payload.meetingId)
                }
            } else {
                payloadMap[payload.meetingId] = payload
                if (MeetingHelper.isSamsungDevice()) {
                    val bundle = Bundle()
                    bundle.putSerializable("video_meeting_payload", payload)
                    intent.putExtra("bundle", bundle)
                } else {
                    intent.putExtra("video_meeting_payload", payload)
                }
            }
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // CLEAR_TOP brings an existing instance forward, where onNewIntent ignores the intent
            // if a payload is already held.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        /**
         * Logs the "enable_fix_Avmeeting_call_show_error" config value when ConfigService is
         * available, and returns false either way.
         */
        fun isFixPayloadEnabled(): Boolean {
            TaurusSdk.getService(ConfigService::class.java)?.let {
                MeetingLogger.logInfo("VideoMeetingActivity", "enableAvmeetingFixPayload ${it.getBoolean("app_config", "enable_fix_Avmeeting_call_show_error", false)}")
            }
            return false
        }

        /**
         * Closes any call-end screen first, then builds the same extras as buildIntent and starts
         * the activity. In the serialized branch it does not store the payload in payloadMap.
         */
        fun launch(context: Context, payload: VideoPayload) {
            MeetingHelper.finishCallEndActivity();
            val intent = Intent(context, VideoMeetingConfirmActivity::class.java)
            if (isFixPayloadEnabled()) {
                payloadMap[payload.meetingId] = payload
                if (MeetingHelper.isSamsungDevice()) {
                    val bundle = Bundle()
                    bundle.putString("video_meeting_id", payload.meetingId)
                    intent.putExtra("bundle", bundle)
                } else {
                    intent.putExtra("video_meeting_id", payload.meetingId)
                }
            } else {
                if (MeetingHelper.isSamsungDevice()) {
                    val bundle = Bundle()
                    bundle.putSerializable("video_meeting_payload", payload)
                    intent.putExtra("bundle", bundle)
                } else {
                    intent.putExtra("video_meeting_payload", payload)
                }
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
