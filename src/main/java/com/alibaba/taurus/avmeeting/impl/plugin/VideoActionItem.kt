/*
 * Adds a "cloud meeting" entry to a user's profile menu that creates a video meeting with the
 * viewed user. A tap first runs the permission check. It then returns to any current meeting, or
 * offers the MeetingService transform dialog, before opening the create-meeting sheet. The sheet's
 * choice builds a CreateMeetingSetting, wraps it in a profile-type VideoMeetingAction, and starts
 * VideoMeetingActivity.
 */
package com.alibaba.taurus.avmeeting.impl.plugin

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity
import com.alibaba.taurus.user.interfaze.bean.UserBean
import taurus.AppResources4
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingService
import taurus.getMeetingTitleByType
import taurus.MeetingSessionManager
import taurus.MenuContext3
import taurus.MenuItem4
import taurus.TaurusManager
import taurus.TraceFacade

/**
 * 视频Item
 */
class VideoActionItem : MenuItem4, Parcelable {
    private val TAG = "VideoActionItem"

    constructor() {
        name =
            TaurusManager.getApplication().getString(AppResources4.StringRes.cloud_meeting)
        iconFont = TaurusManager.getApplication()
            .getString(AppResources4.StringRes.taurus_v2_icon_phonevideo_fill)
        priority = 300
        // If the check fails, the tap does nothing and shows no message.
        handler = object : MenuItem4.MenuItemHandler {
            public override fun handle(context: MenuContext3, actionItem: MenuItem4) {
                if (isActionEnable(context)) {
                    if (MeetingSessionManager.isInMeeting()) {
                        MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
                        MeetingSessionManager.navigateToCurrentMeeting()
                        return
                    }
                    val liveImpl: MeetingService? = MeetingService.getService()
                    if (liveImpl != null && liveImpl.isEnabled() && context.context is FragmentActivity) {
                        // Confirming refreshes the service and opens the sheet directly through
                        // showMeetingMenu. Because of that, the permission and in-meeting checks
                        // above are not rerun on this path.
                        MeetingDialogs.showTransformMeetingDialog(context.context as FragmentActivity)
                        {
                            liveImpl.refresh()
                            showMeetingMenu(context, actionItem)
                        }

                        return
                    }

                    showMeetingMenu(context, actionItem)
                }
            }

            // This is a thin wrapper, so the handler's gate is exactly isVideoEnable.
            fun isActionEnable(context: MenuContext3?): Boolean {
                return isVideoEnable(context)
            }
        }
    }

    /**
     * Like the other items, the parcel is ignored and all fields come from the default
     * constructor.
     */
    constructor(`in`: Parcel) : this() {}

    fun showMeetingMenu(context: MenuContext3, actionItem: MenuItem4) {
        // The cast assumes the menu host is a BaseActivity.
        MeetingDialogs.showCreateMeetingSheet(context.context as
                BaseActivity, context.user.name?.value) { `object` ->
            TraceFacade.trackClick((context.context as BaseActivity).getPageName(), "Button_clk_myp_en")
            // The choice value 1 selects video for both the setting flag and the title; any other
            // value yields a non-video setting. The click is tracked before the setting is built.
            val setting = CreateMeetingSetting.createSetting(`object` == 1, MeetingHelper.getMeetingTitleByType(`object` == 1), context.user.vieweeAccountId)
            val action = VideoMeetingAction.generateCreateAction(VideoMeetingAction.AVMEETING_TYPE_PROFILE, setting)
            VideoMeetingActivity.start(context.context, action)
        }
    }

    /**
     * The rejection rules match the call item: a missing user, a self-view with non-empty equal
     * ids, or a differing non-null viewer domain code all give false.
     */
    fun isVideoEnable(context: MenuContext3?): Boolean {
        val userBean: UserBean? = context?.user
        return if (userBean == null) {
            MeetingLogger.logError(TAG, "context or userBean is null")
            false
        } else if (!TextUtils.isEmpty(userBean.viewAccountId) && userBean.viewAccountId == userBean.vieweeAccountId) {
            MeetingLogger.logError(TAG, "accountId = " + userBean.viewAccountId + "," + userBean.vieweeAccountId)
            false
        } else if (userBean.viewDomainCode !== null && userBean.viewDomainCode !=
            userBean.vieweeDomainCode
        ) {
            MeetingLogger.logError(TAG, "domainCode = " + userBean.viewDomainCode + "," + userBean.vieweeDomainCode)
            false
        } else {
            if (userBean.opAudioVideo !== null) {
                MeetingLogger.logError(TAG, "opAudioVideo = " + userBean.opAudioVideo!!.result)
            }
            // The result is true when opAudioVideo is absent or its result is exactly true; a
            // false or null result gives false.
            userBean.opAudioVideo === null || true == userBean.opAudioVideo!!.result
        }
    }

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written, which pairs with the Parcel constructor reading nothing.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<VideoActionItem?> {
        public override fun createFromParcel(`in`: Parcel): VideoActionItem? {
            return VideoActionItem(`in`)
        }

        public override fun newArray(size: Int): Array<VideoActionItem?>? {
            return arrayOfNulls(size)
        }
    }
}
