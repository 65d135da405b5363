/*
 * Implements the meeting module. Joining a meeting or starting a call first checks whether a
 * meeting is already running, and calls also check network state. When a live service is enabled,
 * a transform dialog appears first, and only its confirm action refreshes the service and
 * continues. A one-person call is resolved through an asynchronous user-profile query, and its
 * callback builds the call setup from the returned user. The multi-path audio flag is kept in
 * preferences under a fixed key.
 */
package com.alibaba.taurus.avmeeting.impl

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity
import com.alibaba.taurus.avmeeting.impl.ui.fragment.MeetingListFragment
import com.alibaba.taurus.user.interfaze.bean.UserBean
import taurus.ApiError
import taurus.AppResources4
import taurus.AvCallManager
import taurus.MainUnitHelper
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingSdk
import taurus.MeetingService
import taurus.MeetingSessionManager
import taurus.PreferenceStore
import taurus.SignCallback
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.UserProfileRepository
import taurus.UserQuery

class MeetingModuleImpl: MeetingModuleInterface() {
    /**
     * Preference key for the multi-path audio flag; the getter returns false when the flag was
     * never set.
     */
    private val prefKey = "pref_key_multi_path_audio_switch"

    /**
     * Logs and returns without joining when the user id is missing or no join config can be built
     * from the user config and response.
     */
    override fun startMeeting(context: Context?, userConfig: UserConfig, resp: CreateMeetingResp?) {
        val userId = userConfig.userId
        if (userId == null) {
            MeetingLogger.logError("MeetingModuleImpl", "userConfig is null or userId is null")
            return
        }
        
        val alimeetConfig = MeetingHelper.buildJoinConfig(userConfig, resp)
        if (alimeetConfig == null) {
            MeetingLogger.logError("MeetingModuleImpl", "buildJoinConfig failed")
            return
        }

        MeetingSdk.joinMeeting(context, alimeetConfig)
    }

    override fun getFragment(): Fragment? {
        return MeetingListFragment()
    }

    override fun joinMeeting(context: Context, joinAction: VideoMeetingAction<*>) {
        // 1. 检查是否在会议中
        if (MeetingSessionManager.isInMeeting()) {
            // An existing meeting shows a message and brings the user back to it, so no second
            // meeting is started.
            MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
            MeetingSessionManager.navigateToCurrentMeeting()
            return
        }
        
        // 2. 检查直播服务状态
        val liveService = MeetingService.getInstance()
        // With the live service enabled, the meeting starts only from the dialog's confirm action,
        // after the service is refreshed. The dialog needs a FragmentActivity: the given context
        // is used if it is one, otherwise the tracked top activity. If neither qualifies,
        // execution falls through to a direct start with no dialog.
        if (liveService != null && liveService.isEnabled()) {
            MeetingLogger.logError("MeetingModuleImpl", "context = $context")
            if (context is FragmentActivity) {
                MeetingDialogs.showTransformMeetingDialog(context) {
                    liveService.refresh()
                    VideoMeetingActivity.start(context, joinAction) // 启动会议
                }
                return
            } else {
                val weakRefActivity = AppStateTracker.getInstance().topActivity
                if (weakRefActivity?.get() is FragmentActivity) {
                    MeetingDialogs.showTransformMeetingDialog(weakRefActivity.get() as FragmentActivity) {
                        liveService.refresh()
                        VideoMeetingActivity.start(context, joinAction) // 启动会议
                    }
                    return
                }
            }
        }
        
        // 3. 正常启动会议
        VideoMeetingActivity.start(context, joinAction)
    }

    override fun createAVCall(context: Context, type: String, userIds: List<String>) {
        // An empty list ends here. Lists with more than one id pass these checks but are rejected
        // further down.
        if (userIds.isEmpty()) {
            MeetingLogger.logError("MeetingModuleImpl", "createAVCall userIds is null")
            return
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(TaurusManager.getApplication(), 
                TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_warning_network_error))
            return
        }
        if (MeetingSessionManager.isInMeeting()) {
            MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
            MeetingSessionManager.navigateToCurrentMeeting()
            return
        }
        
        // 2. 检查直播服务状态
        val liveService = MeetingService.getInstance()
        // Unlike joinMeeting, there is no top-activity fallback, so a context that is not a
        // FragmentActivity skips the dialog. On confirm, the whole method runs again after the
        // refresh, so every check, including this live-service one, is repeated.
        if (liveService != null && liveService.isEnabled() && context is FragmentActivity) {
            MeetingDialogs.showTransformMeetingDialog(context) {
                liveService.refresh()
                createAVCall(context, type, userIds)
            }
            return
        }
        
        if (userIds.size == 1) {
            MeetingLogger.logVerbose("MeetingModuleImpl", "createAVCall ${userIds[0]}")
            // Without a profile repository the call stops silently. Otherwise the callee profile
            // is fetched, and UserBeanCallback continues the call when the answer arrives.
            val service = TaurusSdk.getService(UserProfileRepository::class.java) ?: return
            service.queryUser(UserQuery.UserQueryBuilder().extra(userIds[0]).build(), UserBeanCallback(context, type, userIds))
        } else {
            MeetingLogger.logError("MeetingModuleImpl", "createAVCall not support userIds > 1")
            return
        }
    }

    override fun isMultiPathAudioEnabled(): Boolean {
        return PreferenceStore.getBoolean(prefKey, false)
    }

    override fun setMultiPathAudioEnabled(s: Boolean) {
        PreferenceStore.putBoolean(prefKey, s)
    }

    override fun isDeviceSupported(): Boolean {
        // Harmony devices are reported as unsupported and all others as supported.
        if (DeviceUtil.isHarmony()) {
            return false
        }

        return true
    }

    override fun isAvailable(): Boolean {
        // Available when a PC has joined or a session is active; otherwise the base result, which
        // is false.
        if (AvCallManager.isPcJoined || MeetingSessionManager.isSessionActive()) {
            return true
        } else {
            return super.isAvailable()
        }
    }

    /**
     * Carries the call request into the asynchronous profile answer. An error only logs and shows
     * a toast.
     */
    class UserBeanCallback(val context: Context, val type: String, val userIds:List<String>): SignCallback<UserBean> {
        override fun onError(error: ApiError) {
            MeetingLogger.logError("MeetingModuleImpl", "getUserBean error = ${error.errorCode},${error.errorMsg}")
            ToastUtil.showToast(TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_get_user_failed)
            )
        }

        override fun onSuccess(value: UserBean?) {
            // A result that arrives after the requesting Activity is gone is dropped. A context
            // that is not an Activity skips this check.
            if (context is Activity && !MeetingHelper.isActivityAlive(context)) {
                MeetingLogger.logError("MeetingModuleImpl", "activity is not activate, ignore success")
                return
            }

            if (value == null) {
                ToastUtil.showToast(TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources4.StringRes.av_server_data_error))
                return
            }

            // Only an existing viewee leads to the call screen; otherwise a user-not-found toast
            // is shown.
            if (value.vieweeExist!!) {
                // The first argument is true only when type is "videoCall" and false for any other
                // type. The first user id becomes the callee, because only one-id lists reach this
                // point.
                val setting =
                    CreateMeetingSetting.createSetting("videoCall" == type, MeetingHelper.getCallingTitle(), userIds[0], "singleChatRecord")
                setting.meetingType = type

                val actionConfig = AVCallAction()
                actionConfig.createMeetingSetting = setting

                // The callee details shown on the call screen come from the returned profile. Name
                // and avatar are null when those profile fields are absent.
                val casllee = AVCallAction.Callee()
                casllee.calleeName = value.name?.value
                casllee.calleeOrg = MainUnitHelper.getMainUnitName(value)
                casllee.calleePosition = MeetingHelper.getMainJobTitle(value)
                casllee.avatar = value.avatar?.value
                casllee.accountId = value.vieweeAccountId

                actionConfig.callee = casllee

                AVCallActivity.start(context, actionConfig)
            } else {
                ToastUtil.showToast(TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_user_not_exist)
                )
            }
        }
    }
}
