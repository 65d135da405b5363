/*
 * Hosts the pre-meeting screens for a video meeting. start first checks through MeetingHelper
 * whether the meeting may be joined and launches only after that, while startDirect launches at
 * once with the action as a parcelable extra. onCreate requests the microphone, plus the camera
 * when the create setting asks for it, then routes the action to a lazily built presenter. New
 * intents to a running instance take the same routing path.
 */
package com.alibaba.taurus.avmeeting.impl.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.ui.fragment.PreCreateMeetingFragment
import com.alibaba.taurus.avmeeting.impl.ui.fragment.PreJoinMeetingFragment

import taurus.ApiError
import taurus.AppResources4
import taurus.DingguardSdkBridge
import taurus.MeetingHelper
import taurus.checkCanJoinMeeting
import taurus.MeetingSessionManager
import taurus.PermissionDialogUtils
import taurus.PermissionRequester
import taurus.SignCallback
import taurus.TaurusSdk
import taurus.VideoMeetingActionPresenter

class VideoMeetingActivity : BaseActivity() {
    private var presenter: VideoMeetingActionPresenter? = null

    companion object {
        @JvmStatic
        fun start(context: Context, videoMeetingAction: VideoMeetingAction<*>) {
            // The check is asynchronous: onSuccess launches whatever the Boolean result is, and
            // onError drops the request with no launch or message.
            MeetingHelper.checkCanJoinMeeting(context, videoMeetingAction, object : SignCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    startDirect(context, videoMeetingAction)
                }

                override fun onError(error: ApiError?) {}
            })
        }

        fun startDirect(context: Context, videoMeetingAction: VideoMeetingAction<*>) {
            val intent = Intent(context, VideoMeetingActivity::class.java)
            // The action is stored under "avmeeting_action" and read with getParcelableExtra,
            // unlike the serializable extra AVCallActivity uses.
            intent.putExtra("avmeeting_action", videoMeetingAction)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("Meeting_Preview")
        setContentView(AppResources4.LayoutRes.avmeeting_activity_meeting_main)
        val action = intent.getParcelableExtra<VideoMeetingAction<*>>("avmeeting_action")
        // Camera permission is requested only when the action, its setting and openCameraDefault
        // are all present and true; otherwise only RECORD_AUDIO is requested.
        val needCamera = action?.let { videoMeetingAction ->
            videoMeetingAction.createMeetingSetting?.let { setting -> setting.openCameraDefault }
        } ?: false
        val permissions = mutableListOf(Manifest.permission.RECORD_AUDIO).also {
            if (needCamera) {
                it.add(Manifest.permission.CAMERA)
            }
        }
        // On denial, either dialog choice finishes the activity, so routeAction never runs.
        PermissionRequester.request(this, *permissions.toTypedArray())
                .onGranted(Runnable { routeAction(action) })
                .onDenied(Runnable {
                    PermissionDialogUtils.showPermissionDeniedDialog(this@VideoMeetingActivity, object : PermissionDialogUtils.PermissionDialogListener {
                        override fun onGoToSettings() {
                            finish()
                        }

                        override fun onCancel() {
                            finish()
                        }
                    })
                }).start()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Unlike AVCallActivity, super runs first so back closes the screen; after that the join
        // status is handled and the monitor stopped.
        super.onBackPressed()
        MeetingSessionManager.handleJoinStatus()
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.stopMonitor()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.getParcelableExtra<VideoMeetingAction<*>>("avmeeting_action")
        routeAction(action)
    }

    private fun routeAction(action: VideoMeetingAction<*>?) {
        TaurusSdk.getService(DingguardSdkBridge::class.java)?.startMonitor()
        // The first routed action builds the presenter, and later actions from onNewIntent reuse
        // it.
        presenter = presenter ?: VideoMeetingActionPresenter(this)
        presenter?.handleAction(action)
    }

    fun showPreCreate(action: VideoMeetingAction<*>) {
        showFragment(PreCreateMeetingFragment.createFragment(action))
    }

    fun showPreJoin(action: VideoMeetingAction<*>) {
        showFragment(PreJoinMeetingFragment.newInstance(action))
    }

    /**
     * commitAllowingStateLoss lets the replace run even after the state has been saved, such as
     * from a late permission or presenter callback.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(AppResources4.IdRes.avmeeting_main_layout, fragment)
                .commitAllowingStateLoss()
    }
}
