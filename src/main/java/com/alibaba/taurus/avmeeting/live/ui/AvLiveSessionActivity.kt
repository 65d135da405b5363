/*
 * Hosts the screen for watching a meeting live stream, and decides whether leaving it ends the
 * session or hands it to a floating window. onCreate works out the meeting id, preferring a
 * session LiveSessionManager already holds, and builds MeetingLiveViewModel through the local
 * factory. It then attaches MeetingLiveFragment, joins the live stream and observes the view
 * model's events. The `floating` and `leaving` flags are shared across the small-screen button,
 * the app-background listener, onStop and onDestroy. If `floating` is still set at stop and
 * destroy, the session goes to the floating view and is not left.
 */
package com.alibaba.taurus.avmeeting.live.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.AVMeetingInterface
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo
import com.alibaba.taurus.avmeeting.live.ui.fragment.MeetingLiveFragment
import com.alibaba.taurus.avmeeting.live.ui.fragment.MeetingLiveLoadingFragment
import com.alibaba.taurus.avmeeting.live.viewmodel.MeetingLiveViewModel

import taurus.TaurusManager
import taurus.LiveSessionManager
import taurus.R
import taurus.LiveUtils
import taurus.LiveLogger
import taurus.MeetingFloatController

class AvLiveSessionActivity : BaseActivity() {
    var leaving: Boolean = false
    private var wakeLock: PowerManager.WakeLock? = null

    companion object {
        /**
         * Intents started from a non-Activity context need FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
         * clears any activities stacked above an existing instance of this screen.
         */
        fun start(context: Context, meetingUuid: String, showLoading: Boolean) {
            val intent = Intent(context, AvLiveSessionActivity::class.java)
            intent.putExtra("meetingUuid", meetingUuid)
            intent.putExtra("meetingShowLoading", showLoading)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    val tag = "AvLiveSessionActivity"
    private var floating = false
    private var fromActiveMeeting : Boolean = false

    var meetingUuid = ""
        private set

    lateinit var meetingLiveViewModel: MeetingLiveViewModel

    /**
     * Reads `meetingUuid` when the view model is first created, so the id must be final before the
     * `get` call in onCreate.
     */
    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                if (modelClass.isAssignableFrom(MeetingLiveViewModel::class.java)) {
                    MeetingLiveViewModel(meetingUuid, application) as T
                } else {
                    throw IllegalArgumentException("ViewModel class not supported to create")
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        meetingUuid = intent.getStringExtra("meetingUuid") ?: ""

        // When the extra is missing, this defaults to true, so the loading fragment is shown.
        val showLoading = intent.getBooleanExtra("meetingShowLoading", true)
        // An active session wins over the requested id. A different id only produces a toast, and
        // the screen joins the existing meeting with `fromActiveMeeting` set.
        if (LiveSessionManager.hasActiveSession()) {
            if (!TextUtils.equals(meetingUuid, LiveSessionManager.meetingUuid)) {
                ToastUtil.showToast(this, getString(R.string.avmeeting_already_in_live))
            }
            fromActiveMeeting = true;
            meetingUuid = LiveSessionManager.meetingUuid
        }
        super.onCreate(savedInstanceState)
        setPageName("Meeting_Watch_Live")
        setContentView(R.layout.activity_avlive_session)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON + WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD + WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        initWakeLock()
        val activity = this
        // The view model is created before the empty-id check. Because it is lateinit, the early
        // `finish()` path can still reach onDestroy, which uses it.
        meetingLiveViewModel = ViewModelProviders.of(activity, viewModelFactory)
                .get(MeetingLiveViewModel::class.java)
        if (TextUtils.isEmpty(meetingUuid)) {
            LiveLogger.error(tag, "meetingUuid is null")
            finish()
            return
        }
        if (showLoading) {
            showLoadingFragment()
        }
        val avMeetingImpl = AVMeetingInterface.getService()
        // With a running AV meeting, the live fragment is set up only from the dialog's callback.
        // Until then no events are observed and the app-state listener is not added.
        if (avMeetingImpl != null && avMeetingImpl.isRunning()) {
            LiveUtils.showNewLivingDialog(activity) {
                avMeetingImpl.start()
                avMeetingImpl.stop()
                setupLiveFragment()
            }
            return
        }

        setupLiveFragment()
    }

    private fun setupLiveFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                        MeetingLiveFragment()).commit()

        LiveLogger.warn(tag, "meetingUuid is $meetingUuid")
        observeLiveFinish()
        meetingLiveViewModel.registerEvents();
        meetingLiveViewModel.joinLive(meetingUuid, fromActiveMeeting)

        // Any emitted live info marks the session as floatable. onAppBackground floats only after
        // this has happened.
        meetingLiveViewModel.liveInfo().observe(this, Observer<MeetingLiveInfo> {
            pendingFloat = true
        })
        meetingLiveViewModel.exitFullScreenEvent()?.observe(this, Observer<Boolean> {
            // The orientation checks make repeated events harmless. The small-screen handle shows
            // only in portrait, and FLAG_FULLSCREEN goes with landscape.
            if (this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                imgSmallScreenHandle.visibility = View.VISIBLE
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                this.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        })
        meetingLiveViewModel.enterFullScreenEvent()?.observe(this, Observer<Boolean> {
            if (this.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                imgSmallScreenHandle.visibility = View.GONE
                this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        })

        // onDestroy removes this listener unconditionally, including on paths that never added it.
        AppStateTracker.getInstance().addAppStateListener(appStateListener)
        this.imgSmallScreenHandle.setOnClickListener {
            // Without the permission, the settings screen is opened and the tap is dropped. The
            // user must tap again after granting it.
            if (!requestOverlayPermission(this)) {
                ToastUtil.showToast(this, this.getString(R.string.meeting_live_window_permission_tip))
                return@setOnClickListener
            }
            // Setting floating makes onStop show the session's floating window and makes onDestroy
            // skip the view model's leaveLive.
            floating = true
            finish()
        }
    }

    private val appStateListener = object : AppStateTracker.AppStateListener {
        override fun onAppBackground() {
            val hasPermission = hasOverlayPermission(this@AvLiveSessionActivity)
            LiveLogger.warn(tag, "onAppBackground hasPermission = $hasPermission")

            // Without overlay permission, going to the background leaves the screen open. With it,
            // the screen finishes in every case, and floats only when info has arrived and the
            // user is not leaving.
            if (hasPermission) {
                if (pendingFloat && !leaving ) {
                    floating = true
                }
                finish()
            }
        }

        override fun onAppForeground() {}
    }

    private var pendingFloat = false

    private val imgSmallScreenHandle: View
        get() = findViewById<View>(R.id.imgSmallScreenHandle)!!

    private fun showLoadingFragment() {
        // Added over the container with a back-stack entry, so Back pops the loading fragment
        // before it leaves the screen.
        supportFragmentManager.beginTransaction()
                .add(R.id.loading_fragment_container,
                        MeetingLiveLoadingFragment())
                .addToBackStack(null)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the release in onStop, so the screen is kept awake only while it is visible.
        wakeLock?.acquire()
        // Returning to this screen hides the floating item that onStop may have shown.
        MeetingFloatController.hideFloatingItem()
    }

    override fun onStop() {
        super.onStop()
        try {
            // Releasing a lock that is not held throws. This happens, for example, when no wake
            // lock was created or it was already released, and the exception is swallowed.
            wakeLock?.release()
        } catch (e: Exception) {
        }
        // `leaving` overrides `floating`, so an explicit leave never produces a floating window.
        if (leaving) {
            floating = false
        }
        if (floating) {
            LiveSessionManager.showFloatView()
        }
    }

    private fun initWakeLock() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager?
        if (powerManager != null) {
            // The lock is created unacquired here. onResume acquires it.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "alilang:videoMetting")
        }
    }

    private fun observeLiveFinish() {
        // The toast uses the application context so it can outlive this finishing activity.
        meetingLiveViewModel.liveFinishEvent().observe(this, Observer<Boolean>{
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.avmeeting_live_finish))
            finish()
        })
    }

    /**
     * 判断是否有悬浮窗权限
     */
    fun hasOverlayPermission(activity: Activity?) : Boolean {
        // Before API 23 there is no runtime overlay permission, so the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity)
        }
        return true;
    }


    /**
     * 请求悬浮窗权限
     */
    private fun requestOverlayPermission(activity: Activity?) : Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                try {
                    // Request code 1 is used, but no result handling for it is shown in this
                    // class.
                    activity?.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)), 1)
                } catch (e: Exception) {
                    LiveLogger.infoWithThrowable(tag, "requestWindowPermission", e)
                }
                return false;
            }
        }
        return true;
    }

    override fun onDestroy() {
        super.onDestroy()
        // The floating path keeps the session: onStop handed it to the floating window.
        if(!floating) {
            // `floating` has already been cleared in onStop when `leaving` was set, so a leave
            // always reaches leaveLive here.
            meetingLiveViewModel.leaveLive();
        }
        meetingLiveViewModel.unregisterEvents();
        AppStateTracker.getInstance().removeAppStateListener(appStateListener)
    }

    /**
     * Reporting a fixed orientation lets the full-screen observers control `requestedOrientation`
     * themselves.
     */
    override fun isFixedOrientation(): Boolean {
        return true
    }
}
