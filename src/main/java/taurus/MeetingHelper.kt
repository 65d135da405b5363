package taurus

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import com.alibaba.alimeeting.uisdk.AliMeetingDetailConfig
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.taurus.user.interfaze.bean.UserBean
import java.io.File

/**
 * Helpers shared by the meeting managers and screens; holds the log tag they write under.
 */
object MeetingHelper {
    private const val TAG = "AVMeetingHelper"

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getTag(): String {
        return TAG
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun isSamsungDevice(): Boolean {
        return "samsung".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    /**
     * Runs the action on the main thread: at once when already there, else posted.
     */
    @JvmStatic
    fun postOnMainThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            mainHandler.post(action)
        }
    }

    /** Runs the action on the main thread after the delay. */
    @JvmStatic
    fun postOnMainThread(action: () -> Unit, delayMillis: Long) {
        mainHandler.postDelayed(action, delayMillis)
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        if (message.isNullOrEmpty()) return
        postOnMainThread(Runnable { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() })
    }

    /**
     * A short toast in the middle of the screen, shown through the application context.
     */
    @JvmStatic
    fun showCenteredToast(message: String?) {
        if (message.isNullOrEmpty()) return
        postOnMainThread(Runnable {
            val toast = Toast.makeText(TaurusManager.getApplication(), message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        })
    }

    /** The summary of a partial visible range: how many people and how many group chats may watch. */
    @JvmStatic
    fun getVisibleRangeText(userCount: Int, conversationCount: Int): String {
        return TaurusManager.getApplication()
            .getString(R.string.avlive_visible_range_count, userCount, conversationCount)
    }

    private const val KEY_NEED_SHOW_HELP = "avmeeting_need_show_help"

    /** Set when the apply-to-talk tip may pop up; the screens clear it once they show it. */
    private var applyTalkTipShown = true

    /** A call (one to one) rather than a meeting: "voiceCall" or "videoCall". */
    @JvmStatic
    fun isVoiceOrVideoCallType(meetingType: String?): Boolean {
        return "voiceCall" == meetingType || "videoCall" == meetingType
    }

    /** As isVoiceOrVideoCallType. */
    /** Whether [meetingId] is the meeting this device is in right now (isInCurrentMeetingSession). */
    @JvmStatic
    fun isInCurrentMeeting(meetingId: String?): Boolean = isInCurrentMeetingSession(meetingId)

    /** Whether an incoming call for [meetingId] meets this device busy (handleInMeetingCall). */
    @JvmStatic
    fun checkInCallOrMeeting(meetingId: String?): Boolean = handleInMeetingCall(meetingId)

    @JvmStatic
    fun isCallType(meetingType: String?): Boolean {
        return isVoiceOrVideoCallType(meetingType)
    }

    /** A meeting rather than a call: "voice" or "video". */
    @JvmStatic
    fun isVoiceOrVideoType(meetingType: String?): Boolean {
        return "voice" == meetingType || "video" == meetingType
    }

    /**
     * The job title of the user's main position, as MainUnitHelper gives its unit: "" unless the
     * title is visible.
     */
    @JvmStatic
    fun getMainJobTitle(userBean: UserBean?): String {
        var positionsBean: UserBean.PositionsBean? = null
        userBean?.positions?.forEach {
            if (it != null && it.mainJob == true) {
                positionsBean = it
            }
        }
        val job = positionsBean?.job
        if (job != null && job.visible == true) {
            return job.value ?: ""
        }
        return ""
    }

    /** Finishes the activity after the delay, if it is still alive then. */
    @JvmStatic
    fun finishActivityDelayed(activity: Activity?, delayMillis: Long) {
        mainHandler.postDelayed({
            if (isActivityAlive(activity)) {
                activity!!.finish()
            }
        }, delayMillis)
    }

    @JvmStatic
    fun isApplyTalkTipShown(): Boolean {
        return applyTalkTipShown
    }

    @JvmStatic
    fun setApplyTalkTipShown(shown: Boolean) {
        applyTalkTipShown = shown
    }

    /** Whether the meeting list shows its help guide; closing the guide stores false. */
    @JvmStatic
    fun needShowHelp(): Boolean {
        return PreferenceStore.getBoolean(TaurusManager.getApplication(), KEY_NEED_SHOW_HELP, true)
    }

    @JvmStatic
    fun setNeedShowHelp(needShow: Boolean) {
        PreferenceStore.putBoolean(TaurusManager.getApplication(), KEY_NEED_SHOW_HELP, needShow)
    }

    /** The member ids of a new meeting, joined by ','. */
    @JvmStatic
    fun joinMemberIds(userIds: List<String>?): String {
        return userIds?.joinToString(",") ?: ""
    }

    /**
     * The directory the RTC engine writes its logs to, in the external files dir, or the internal
     * one when external storage is unavailable.
     */
    @JvmStatic
    fun getWebrtcLogPath(): String {
        return (TaurusManager.getApplication().getExternalFilesDir("")
            ?: TaurusManager.getApplication().filesDir).path + File.separator + "webrtc"
    }

    /**
     * The join config for a meeting the server created or looked up: its code, id, name and detail
     * from the response, the user's own choices (camera, speaker, mute, member list) from
     * userConfig. Null when there is no user or the response lacks its domain or code. A user config
     * without a type (the join page sets only "voice") joins a video meeting.
     */
    @JvmStatic
    fun buildJoinConfig(userConfig: UserConfig?, resp: CreateMeetingResp?): AliMeetingJoinConfig? {
        if (userConfig == null || userConfig.userId.isNullOrEmpty() || resp == null || !resp.checkValid()) {
            return null
        }
        val detailConfig = AliMeetingDetailConfig(resp.clientAppId, resp.meetingToken, resp.meetingDomain,
            resp.meetingCode, resp.meetingUuid, resp.memberUuid)
        detailConfig.rootOrgName = resp.rootOrgName
        detailConfig.liveOnlineUserNum = resp.liveOnlineUserNum
        detailConfig.liveShareIcon = resp.liveShareIcon
        var hostInfo: AliMeetingUserInfo? = null
        val host = resp.host
        if (host?.userId != null) {
            hostInfo = AliMeetingUserInfo(host.userId)
            hostInfo.userName = host.userName
            hostInfo.displayName = host.userName
        }
        return AliMeetingJoinConfig.Builder()
            .meetingCode(resp.meetingCode)
            .meetingId(resp.meetingId)
            .meetingName(if (resp.meetingName.isNullOrEmpty()) userConfig.meetingName else resp.meetingName)
            .meetingType(userConfig.meetingType ?: "video")
            .bizScene(userConfig.bizScene)
            .userId(userConfig.userId)
            .openCameraDefault(userConfig.openCameraDefault)
            .openSpeakerDefault(userConfig.openSpeakerDefault)
            .muteAudioDefault(userConfig.muteAudioDefault)
            // Participants' profiles come from the app's MeetingDataSource.
            .useProvidedUserInfo(true)
            .meetingHostInfo(hostInfo)
            .meetingDetailConfig(detailConfig)
            .meetingConfigMap(resp.configMap)
            .openMemberList(userConfig.openMemberList)
            .conversationId(userConfig.conversationId)
            .build()
    }

    /** The notification title for the meeting type: an ongoing call or an ongoing meeting. */
    @JvmStatic
    fun getTitleForType(meetingType: String?): String {
        return TaurusManager.getApplication().getString(
            if (isVoiceOrVideoCallType(meetingType)) AppResources4.StringRes.av_call_ongoing
            else AppResources4.StringRes.avmeeting_video_ongoing
        )
    }

    /** Common parameters the RTC engine adds to each event it reports: the meeting type. */
    @JvmStatic
    fun buildTrackParams(meetingType: String?): Map<String, String> {
        val params = HashMap<String, String>()
        params["meetingType"] = meetingType ?: ""
        return params
    }

    /** The name given to a one-to-one voice or video call when it is created. */
    @JvmStatic
    fun getCallingTitle(): String = TaurusManager.getApplication().getString(R.string.avmeeting_title_call)

    /** Opens the meeting help page (avmeeting_help_guide_page_url) in the web view; nothing when it is not configured. */
    @JvmStatic
    fun openHelpGuide(context: Context) {
        WebNavUtils.openWebPage(context, SettingUtil.getString2(AppResources4.StringRes.avmeeting_help_guide_page_url))
    }

    /** A missing opAudioVideo allows calls; a present one allows them only when its result is true. */
    @JvmStatic
    fun isAudioVideoAllowed(userBean: UserBean?): Boolean {
        return userBean != null && (userBean.opAudioVideo == null || true == userBean.opAudioVideo.result)
    }

    /** Fetches the employee's phone number and opens the dialer with it. */
    @JvmStatic
    fun callPhone(activity: Activity, tenantId: String?, employeeCode: String?) {
        ContactActions.fetchPhone(activity, tenantId, employeeCode, object : ContactActions.CallbackString {
            override fun onCallback(s: String?) {
                ToastHelper.callPhone(activity, s)
            }
        })
    }

    /** A missing opCall allows phone calls; a present one allows them only when its result is true. */
    @JvmStatic
    fun isCallOperationAllowed(userBean: UserBean?): Boolean {
        return userBean != null && (userBean.opCall == null || true == userBean.opCall.result)
    }

    /** A staff is visible unless its visibility model marks it not visible. */
    @JvmStatic
    fun isStaffVisible(staff: Staff?): Boolean {
        return staff?.visibilityModel?.isVisibility ?: true
    }
}
