/*
 * Runs an audio/video call screen. The static launcher packs an AVCallAction into the intent.
 * onCreate asks for microphone permission, plus camera when the call setting opens the camera by
 * default, before passing the action to a presenter. Intents delivered later to the running
 * instance take the same routeAction path. Window flags and a full wake lock keep the display on
 * while the screen is in front, with the lock taken in onResume and dropped in onPause.
 */
package com.alibaba.taurus.avmeeting.impl.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.app.Fragment
import android.view.WindowManager

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVCallerWaitingFragment

import taurus.AppResources4
import taurus.AvCallActionPresenter
import taurus.AvCallManager
import taurus.DingguardSdkBridge
import taurus.MeetingLogger
import taurus.PermissionDialogUtils
import taurus.PermissionRequester
import taurus.TaurusSdk

class AVCallActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, avCallAction: AVCallAction) {
            // The action travels as a serializable extra under "av_call_action", the key that
            // onCreate and onNewIntent read back.
            val intent = Intent(context, AVCallActivity::class.java)
            intent.putExtra("av_call_action", avCallAction)
            // Android requires a new-task flag when an activity is started from a non-Activity
            // context, such as a service or application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // CLEAR_TOP brings an instance already in the task to the top and removes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    private var presenter: AvCallActionPresenter? = null

    private var wakeLock: PowerManager.WakeLock? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources4.LayoutRes.avmeeting_activity_avcall_main)
        keepScreenOn()
        initWakeLock()

        // needCamera is true only when the action, its createMeetingSetting and openCameraDefault
        // are all present and true; a null action or setting gives false, so only RECORD_AUDIO is
        // requested.
        val action = intent.getSerializableExtra("av_call_action") as AVCallAction?
        val needCamera = action?.let { avCallAction ->
            avCallAction.createMeetingSetting?.let { setting -> setting.openCameraDefault }
        } ?: false
        val permissions = mutableListOf(Manifest.permission.RECORD_AUDIO).also {
            if (needCamera) {
                it.add(Manifest.permission.CAMERA)
            }
        }
        // Routing waits for the grant; on denial, either dialog choice finishes the activity and
        // no presenter is built.
        PermissionRequester.request(this, *permissions.toTypedArray())
                .onGranted(Runnable { routeAction(action) })
                .onDenied(Runnable {
                    PermissionDialogUtils.showPermissionDeniedDialog(this@AVCallActivity, object : PermissionDialogUtils.PermissionDialogListener {
                        override fun onGoToSettings() {
                            finish()
                        }

                        override fun onCancel() {
                            finish()
                        }
                    })
                }).start()
    }

    /**
     * 获取电源锁
     */
    override fun onResume() {
        super.onResume()
        try {
            // The lock is acquired without a timeout, so it is held until onPause releases it; a
            // null lock skips both calls.
            wakeLock?.acquire()
        } catch (e: Exception) {
            MeetingLogger.logVerbose("VideoMeetingActivity", "onResume", e)
        }
    }

    /**
     * 释放
     */
    override fun onPause() {
        super.onPause()
        try {
            wakeLock?.release()
        } catch (e: Exception) {
            MeetingLogger.logVerbose("VideoMeetingActivity", "onPause", e)
        }

    }

    private fun keepScreenOn() {
        // Besides keeping the display on, these flags let the call screen show over the keyguard
        // and wake the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    /**
     * 初始化电源锁
     */
    private fun initWakeLock() {
        val manager = getSystemService(Context.POWER_SERVICE) as PowerManager?
        wakeLock = manager?.newWakeLock(PowerManager.FULL_WAKE_LOCK, "av_call")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // super is not called, so back does not close the screen; it only stops the monitor that
        // routeAction started.
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.stopMonitor()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.getSerializableExtra("av_call_action") as AVCallAction?
        routeAction(action)
    }

    private fun routeAction(action: AVCallAction?) {
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.startMonitor()
        // The presenter is built on the first routed action and reused for every later one.
        presenter = presenter ?: AvCallActionPresenter(this)
        presenter?.handleAction(action)
    }

    fun showWaiting(action: AVCallAction) {
        val config = action.also { AvCallManager.callAction = it }
        config.let {
            replaceFragment(AVCallerWaitingFragment.newInstance(action))
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(AppResources4.IdRes.av_call_main_layout, fragment)
                .commitAllowingStateLoss()
    }

}
