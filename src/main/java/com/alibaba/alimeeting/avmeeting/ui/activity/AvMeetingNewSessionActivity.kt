/*
 * Hosts the in-meeting screen. It reads an AliMeetingJoinConfig from the launching intent, gets or
 * creates a MeetingSession for it, and copies that session's join config, meeting manager and
 * media device into the shared MeetingSessionManager fields. It then builds both view models
 * through a factory that needs the session, keeps the screen awake and asks for microphone (and
 * maybe camera) permission. Only after permission is granted does it pick the meeting fragment or
 * the call fragment from the meeting type. A wake lock is held between onResume and onPause, and a
 * companion counter tracks resumed instances across the process.
 */
package com.alibaba.alimeeting.avmeeting.ui.activity

import android.Manifest
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.os.PowerManager
import android.support.v4.content.LocalBroadcastManager
import android.view.WindowManager

import com.alibaba.alimeeting.avmeeting.ui.fragment.MeetingSessionFragment
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVInCallFragment
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.obravex.meeting.api.AMSDKMeetingStatus

import taurus.AvCallManager
import taurus.AvMeetingSwitches
import taurus.HomeWatcher
import taurus.MeetingLogger
import taurus.MeetingPerfMonitor
import taurus.MeetingPermissionRequest
import taurus.MeetingSession
import taurus.MeetingSessionManager
import taurus.PageListener2
import taurus.PermissionDialogUtils
import taurus.PermissionManager2
import taurus.AbstractPermissionListener
import taurus.R
import taurus.PermissionTaskExecutor
import taurus.TaurusManager
import taurus.TraceReporter2

/**
 * Implements HomeWatcher.Listener so that homeWatcher can report home presses to onHomePressed.
 */
class AvMeetingNewSessionActivity : BaseActivity(), HomeWatcher.Listener {
    lateinit var meetingSessionViewModel: MeetingSessionViewModel
    lateinit var meetingOperateViewModel: MeetingOperateViewModel
    /**
     * Set in readJoinConfigAndInit, and replaced when a pre-join falls back to a normal join. The
     * factory reads it with !!, so it must be non-null before initViewModels runs.
     */
    private var meetingSessionHolder: MeetingSession? = null
    /**
     * Stays null when no PowerManager is available, so the acquire and release calls in onResume
     * and onPause are skipped.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Builds only MeetingSessionViewModel and MeetingOperateViewModel. Any other class throws
     * IllegalArgumentException.
     */
    private val viewModelFactory: ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                if (modelClass.isAssignableFrom(MeetingSessionViewModel::class.java))
                    MeetingSessionViewModel(meetingSessionHolder!!) as T
                else if (modelClass.isAssignableFrom(MeetingOperateViewModel::class.java))
                    MeetingOperateViewModel() as T
                else throw IllegalArgumentException(
                    "ViewModel class not supported to create"
                )
        }

    // For home watch
    private val homeWatcher: HomeWatcher by lazy { HomeWatcher() }

    override fun isFixedOrientation(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("Meeting_In_Meeting")
        setContentView(R.layout.activity_avmeeting_session_new)
        // Runs after setContentView because the fragments it shows replace R.id.fragment_container
        // from that layout.
        readJoinConfigAndInit()
        MeetingPerfMonitor.recordTime("meeting.ui.enterDetail")
    }

    private fun readJoinConfigAndInit() {
        // The nullable cast means a missing extra gives null instead of a cast exception.
        val joinConfig = intent.getSerializableExtra("JOIN_MEETING_CONFIG")
                as AliMeetingJoinConfig?

        if (joinConfig == null) {
            MeetingLogger.logError(LOG_TAG, "joinConfig is null")
            // Finishes early, before the session, view models or window flags are set up.
            finish()
            return
        }

        meetingSessionHolder = MeetingSessionManager.getOrCreateSession(joinConfig)
        // Publishes the session to MeetingSessionManager before the permission callback, because
        // that callback reads MeetingSessionManager.joinConfig and meetingManager.
        initSessionHolder()

        initViewModels()
        setWindowFlags()
        acquireWakeLock()
        // The lambda runs only when permission is granted. A denial goes to
        // handleCameraMicrophoneRejected instead.
        checkPermissionsThen({
            homeWatcher.startWatch(this, this)
            val meetingSdkState = MeetingSessionManager.meetingManager?.status
            // True only when the shared config is flagged preJoin but the SDK is idle, finished or
            // in error. For example, preJoin true with STATUS_FINISHED gives true, while preJoin
            // false gives false whatever the status is. The !! throws if the shared joinConfig is
            // null.
            val isPreJoin = MeetingSessionManager.joinConfig?.preJoin!! &&
                    ((meetingSdkState == AMSDKMeetingStatus.STATUS_IDLE)
                            || (meetingSdkState == AMSDKMeetingStatus.STATUS_FINISHED)
                            || (meetingSdkState == AMSDKMeetingStatus.STATUS_ERROR))
            if (isPreJoin) {
                MeetingLogger.logError(
                        LOG_TAG,
                        "pre join failed because ${meetingSdkState}, normal join = ${joinConfig.meetingCode}"
                )
                // The flag is cleared first, then the current holder is removed and the state
                // reset. A new session is then created and published again, so the rest of this
                // block sees a fresh session.
                MeetingSessionManager.joinConfig?.preJoin = false
                //重置状态
                MeetingSessionManager.removeCurrentSessionHolder()
                MeetingSessionManager.resetState()
                //重新打开会议
                meetingSessionHolder = MeetingSessionManager.getOrCreateSession(joinConfig)
                initSessionHolder()

            }
            when (joinConfig.meetingType) {
                "video", "voice" -> {
                    // Reports the failed pre-join only when the fallback above ran and the current
                    // shared config no longer has preJoin set to true.
                    if (MeetingSessionManager.joinConfig?.preJoin != true
                            && isPreJoin
                    ) {
                        TraceReporter2.reportExceptionEvent("pre_enter_meeting_failed", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
                    }
                    //显示会议主界面
                    showMeetingFragment()
                }

                "videoCall",
                "voiceCall" -> {
                    // A call that is already joined is not joined again. When preJoin is still
                    // true, joinCalling is skipped too.
                    if (!AvCallManager.isMeetingJoined()) {
                        //如果是预拉起会议，则不需要进入会议。
                        val preJoin = MeetingSessionManager.joinConfig?.preJoin!!
                        if (!preJoin) {
                            AvCallManager.joinCalling(joinConfig)
                            if (isPreJoin)
                                TraceReporter2.reportExceptionEvent("pre_enter_meeting_failed", MeetingSessionManager.getMeetingType(), MeetingSessionManager.getMeetingUUID())
                        }
                    }
                    // The call fragment is shown whether or not joinCalling ran.
                    showAvCallFragment()
                }
            }
        }, joinConfig)
    }


    /**
     * Synchronized on this activity, so two calls cannot assign the view model fields at the same
     * time.
     */
    @Synchronized
    fun initViewModels() {
        meetingSessionViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(
                    MeetingSessionViewModel::class.java
                )
        meetingOperateViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(
                    MeetingOperateViewModel::class.java
                )
    }

    private fun initSessionHolder() {
        // Logs and returns without changing the MeetingSessionManager fields.
        if (meetingSessionHolder == null) {
            MeetingLogger.logError(LOG_TAG, "initSession meetingSessionHolder is null")
            return
        }

        MeetingSessionManager.joinConfig = meetingSessionHolder!!.joinConfig
        MeetingSessionManager.meetingManager = meetingSessionHolder!!.meetingManager
        MeetingSessionManager.mediaDevice = meetingSessionHolder!!.mediaDevice
    }

    private fun showMeetingFragment() {
        // Without a session holder, no fragment is shown. commitAllowingStateLoss avoids an
        // IllegalStateException if the activity state was already saved when the permission
        // callback arrives.
        meetingSessionHolder?.let {
            supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        MeetingSessionFragment.newInstance(it.joinConfig)
                    )
                    .commitAllowingStateLoss()
        }
    }

    private fun showAvCallFragment() {
        // Same null guard and commit mode as showMeetingFragment, with the call fragment put in
        // the container.
        meetingSessionHolder?.let {
            AVCallAction.Callee()

            supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        AVInCallFragment.create()
                    )
                    .commitAllowingStateLoss()
        }
    }

    private fun setWindowFlags() {
        // Keeps the screen on and lets the meeting show over the lock screen, dismiss the keyguard
        // and turn the screen on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }

    /**
     * Only creates the lock here. It is acquired in onResume and released in onPause.
     */
    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "alilang:videoMetting"
            )
        }
    }

    //start section - 申请权限
    private fun checkPermissionsThen(
        onGranted: () -> Unit,
        joinConfig: AliMeetingJoinConfig
    ) {

        val newPermissionTipsEnable = AvMeetingSwitches.isNewPermissionTipEnabled()
        // The camera is asked for only for video types that open the camera by default. For
        // example, "videoCall" with openCameraDefault false asks for RECORD_AUDIO only.
        val cameraRequired = (joinConfig.meetingType == "video" ||
            joinConfig.meetingType == "videoCall") &&
            joinConfig.openCameraDefault
        if (newPermissionTipsEnable) {
            val permissions = if (cameraRequired) {
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            } else {
                arrayOf(Manifest.permission.RECORD_AUDIO)
            }
            // Request code 2019 tags this permission request.
            PermissionManager2.requestPermissionsWithCallback(
                    this,
                    2019,
                    permissions,
                    object : AbstractPermissionListener() {
                        override fun grant() {
                            MeetingLogger.logError(LOG_TAG, "onRequestPermissionsGranted ")
                            onGranted()
                        }

                        override fun onDenied() {
                            MeetingLogger.logError(LOG_TAG, "onRequestPermissionsRejected ")
                            handleCameraMicrophoneRejected()
                        }

                        // "Never ask again" is handled the same way as a plain denial.
                        override fun onNeverAsk() {
                            MeetingLogger.logError(LOG_TAG, "onRequestPermissionsRejected ")
                            handleCameraMicrophoneRejected()
                        }
                    })
        } else {

            // Older path: onItemInserted means granted and onItemRemoved means rejected, as the
            // log text in each shows.
            val meetingPermissionRequest = MeetingPermissionRequest(this, object : PageListener2 {
                override fun onItemInserted(requestCode: Int) {
                    MeetingLogger.logError(LOG_TAG, "onRequestPermissionsGranted $requestCode")
                    onGranted()
                }

                override fun onItemRemoved(requestCode: Int) {
                    MeetingLogger.logError(LOG_TAG, "onRequestPermissionsRejected $requestCode")
                    handleCameraMicrophoneRejected()
                }
            }, cameraRequired)
            PermissionTaskExecutor.execute(meetingPermissionRequest)
        }
    }

    private fun handleCameraMicrophoneRejected() {
        // Reported before cleanup. Meetings leave, calls cancel the pre-join, and an unknown or
        // null type does neither.
        val meetingType = MeetingSessionManager.joinConfig?.meetingType
        val meetingUUID = MeetingSessionManager.joinConfig?.meetingDetailConfig?.meetingUUID
        TraceReporter2.reportExceptionEvent("reject_camera_microphone_permission", meetingType, meetingUUID)
        when (meetingType) {
            "voice", "video" ->
                    MeetingSessionManager.leaveMeeting()
            "videoCall", "voiceCall" ->
                AvCallManager.cancelPreJoin()
        }

        // Both dialog buttons finish the activity, so a denial always ends this screen once the
        // dialog is answered.
        PermissionDialogUtils.showPermissionDeniedDialog(
            this,
            object : PermissionDialogUtils.PermissionDialogListener {
                override fun onGoToSettings() {
                    finish()
                }

                override fun onCancel() {
                    finish()
                }

            })
    }
    //end section - 申请权限

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        MeetingPerfMonitor.trace(this, LOG_TAG, "onSaveInstanceState")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        MeetingPerfMonitor.trace(this, LOG_TAG, "onRestoreInstanceState")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MeetingPerfMonitor.trace(this, LOG_TAG, "onConfigurationChanged = $newConfig")
    }

    override fun onResume() {
        super.onResume()
        // resumeCount lives in the companion, so it is shared by all instances, and getResumeCount
        // exposes it. One resumed instance gives 1, and it returns to 0 after onPause.
        resumeCount++
        MeetingPerfMonitor.trace(this, LOG_TAG, "onResume")
        // Acquired with no timeout, so the matching release in onPause is what frees it.
        wakeLock?.acquire()
    }

    override fun onStop() {
        super.onStop()
        MeetingPerfMonitor.trace(this, LOG_TAG, "onStop")
    }

    override fun onRestart() {
        super.onRestart()
        MeetingPerfMonitor.trace(this, LOG_TAG, "onRestart")
    }

    override fun onPause() {
        super.onPause()
        resumeCount--
        MeetingPerfMonitor.trace(this, LOG_TAG, "onPause")
        // Pairs with the acquire in onResume.
        wakeLock?.release()
    }

    /**
     * super is not called, so back does not close the activity. It only asks the view model to
     * mute video.
     */
    override fun onBackPressed() {
        //关闭视频
        meetingSessionViewModel.muteVideoLive.value = true
    }

    override fun finish() {
        super.finish()
        MeetingPerfMonitor.trace(this, LOG_TAG, "finish")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even if startWatch never ran, because permission was denied or the join config was
        // missing.
        homeWatcher.stopWatch()
    }

    /**
     * Left empty, and only onHomePressed acts on HomeWatcher events.
     */
    override fun onWatcherCallback() {
    }

    companion object {
        private const val LOG_TAG = "MeetingSessionActivity"

        /**
         * Incremented in onResume and decremented in onPause.
         */
        private var resumeCount: Int = 0

        fun getResumeCount(): Int {
            return resumeCount
        }

    }

    override fun onHomePressed() {
        // Sends the local broadcast "HOME_PRESSED_ACTION" through the application context, then
        // mutes audio through the view model.
        LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .sendBroadcast(Intent("HOME_PRESSED_ACTION"))
        meetingSessionViewModel.audioMutedLive.value = true
    }
}
