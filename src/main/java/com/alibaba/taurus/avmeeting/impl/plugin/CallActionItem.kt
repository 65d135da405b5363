/*
 * Adds a call entry to a user's profile menu, with fixed name, icon, priority and action code. A
 * tap opens a sheet offering audio, video or phone, and the sheet's choices are shaped by
 * permission checks on the viewed user. An audio or video choice passes three gates in order:
 * network, an existing meeting, and an enabled MeetingService. Only then does it build a
 * CreateMeetingSetting and callee details for AVCallActivity. The transform dialog's confirm
 * refreshes the service and reopens the same sheet.
 */
package com.alibaba.taurus.avmeeting.impl.plugin

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity
import com.alibaba.taurus.user.interfaze.bean.UserBean
import taurus.AppResources4
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingService
import taurus.MeetingSessionManager
import taurus.MenuContext3
import taurus.MenuItem4
import taurus.TaurusManager
import taurus.TraceFacade

/**
 * 呼叫Item
 */
class CallActionItem : MenuItem4, Parcelable {
    private val TAG = "VideoActionItem"

    /**
     * The handler only delegates to showMeetingMenu, so every tap recomputes the video and phone
     * flags from the current MenuContext3.
     */
    constructor() {
        name = TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_plugin_name)
        iconFont = TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_v2_icon_phonevideo_fill)
        priority = 300
        actionCode = "complexAudioOption"
        handler = object : MenuItem4.MenuItemHandler {
            public override fun handle(context: MenuContext3, actionItem: MenuItem4) {
                showMeetingMenu(context, actionItem)
            }
        }
    }

    /**
     * The parcel is not read; the restored item gets its fixed fields from the default
     * constructor, which matches writeToParcel writing nothing.
     */
    constructor(`in`: Parcel) : this()

    fun showMeetingMenu(context: MenuContext3, actionItem: MenuItem4) {
        // The cast assumes the menu host is a BaseActivity; the sheet needs it.
        val activity: BaseActivity = context.context as BaseActivity
        val name: String? = context.user.name?.value
        val isVideoEnable: Boolean = isVideoEnable(context)
        val isCall = isCallPhoneEnable(context)
        MeetingDialogs.showCreateCallSheet(activity, name, isVideoEnable, isCall)
        {
            // The sheet reports a string choice: "audio" and "video" share one path, "phone" has
            // its own, and any other value falls through and does nothing.
            val audio = it == "audio"
            if (audio || it == "video") {
                // The network check comes first, so an offline user gets only the network toast
                // and none of the later dialogs.
                if (!NetworkUtil.isNetworkAvailable(context.context)) {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources4.StringRes.av_call_warning_network_error))
                    return@showCreateCallSheet
                }
                // While a session exists, the user is sent back to it instead of starting a second
                // one.
                if (MeetingSessionManager.isInMeeting()) {
                    MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
                    MeetingSessionManager.navigateToCurrentMeeting()
                    return@showCreateCallSheet
                }
                val liveImpl: MeetingService? = MeetingService.getInstance()
                // When the service is enabled, no call starts; confirming the dialog refreshes the
                // service and calls showMeetingMenu again, so the flow restarts from the sheet.
                if (liveImpl != null && liveImpl.isEnabled() && context.context is FragmentActivity) {
                    MeetingDialogs.showTransformMeetingDialog(context.context as FragmentActivity)
                    {
                        liveImpl.refresh()
                        showMeetingMenu(context, actionItem)
                    }
                    return@showCreateCallSheet
                }
                // The first argument is true only for "video", and meetingType below is set to
                // match: "videoCall" for video, "voiceCall" for audio.
                val setting: CreateMeetingSetting = CreateMeetingSetting.createSetting(it == "video",
                                                                                       MeetingHelper.getCallingTitle(),
                                                                                       context.user.vieweeAccountId,
                                                                                       "userProfile")
                if (it == "video") {
                    setting.meetingType = "videoCall"
                } else if (it == "audio") {
                    setting.meetingType = "voiceCall"
                }
                val action = AVCallAction()
                action.createMeetingSetting = setting
                val callee: AVCallAction.Callee = AVCallAction.Callee()
                callee.calleeName = context.user?.name?.value
                // Org and position come only from the first positions entry; both stay null when
                // the list is null or empty.
                callee.calleeOrg = context.user?.positions?.firstOrNull()?.unit?.value
                callee.calleePosition = context.user?.positions?.firstOrNull()?.job?.value
                callee.avatar = context.user?.avatar?.value
                callee.accountId = context.user?.vieweeAccountId
                action.callee = callee

                AVCallActivity.start(context.context, action)

                // Tracking runs after the activity start and again casts the host to BaseActivity.
                TraceFacade.trackClick((context.context as BaseActivity).pageName, "Button_click_avcall")
                return@showCreateCallSheet
            }

            if (it == "phone") {
                // The phone path identifies the callee by tenant id and employee code, not by
                // account id.
                MeetingHelper.callPhone(context.context as Activity, context.user?.vieweeTenantId, context.user?.vieweeEmployeeCode)
                return@showCreateCallSheet
            }

        }

    }

    /**
     * Returns false with a log when the user is missing, when both account ids are non-empty and
     * equal (a self-view), or when the viewer's domain code is set and differs. For example, "a"
     * against "b" gives false, while a null viewer code skips this check. Otherwise MeetingHelper
     * decides; opAudioVideo is only logged here.
     */
    private fun isVideoEnable(context: MenuContext3?): Boolean {
        val userBean: UserBean? = context?.user
        return if (userBean == null) {
            MeetingLogger.logError(TAG, "context or userBean is null")
            false
        } else if (!TextUtils.isEmpty(userBean.viewAccountId) && userBean.viewAccountId == userBean.vieweeAccountId) {
            MeetingLogger.logError(TAG, "accountId = " + userBean.viewAccountId + "," + userBean.vieweeAccountId)
            false
        } else if (userBean.viewDomainCode != null && userBean.viewDomainCode !=
            userBean.vieweeDomainCode
        ) {
            MeetingLogger.logError(TAG, "domainCode = " + userBean.viewDomainCode + "," + userBean.vieweeDomainCode)
            false
        } else {
            if (userBean.opAudioVideo != null) {
                MeetingLogger.logError(TAG, "opAudioVideo = " + userBean.opAudioVideo!!.result)
            }
            MeetingHelper.isAudioVideoAllowed(userBean)
        }
    }

    /**
     * With no opCall the phone option is allowed; with one, its result decides, and a null result
     * counts as false.
     */
    private fun isCallPhoneEnable(context: MenuContext3?): Boolean {
        return if (context?.user?.opCall != null) {
            context.user?.opCall?.result ?: false
        } else {
            true
        }
    }

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written; the item is fully rebuilt by the Parcel constructor.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<CallActionItem> {

        public override fun createFromParcel(`in`: Parcel): CallActionItem? {
            return CallActionItem(`in`)
        }

        public override fun newArray(size: Int): Array<CallActionItem?>? {
            return arrayOfNulls(size)
        }
    }
}
