/*
 * Builds the meeting UI's confirmation dialogs and bottom action sheets as static helpers on one
 * stateless object; each call creates a fresh ConfirmDialogFragment or TaurusActionSheet and shows
 * it on the given activity. The leave flows chain together: the leave options sheet opens the
 * leave confirmation, and confirming a leave, an end or a self hang-up calls into
 * MeetingSessionViewModel and then showRatingPage. The meeting-type, call-type and operation
 * sheets hand the user's choice back through Kotlin callbacks, and the call sheet orders its
 * entries from a JSON switch with a fixed fallback. Most other dialogs only run the caller's
 * onConfirm lambda on the positive button, and several of them return early when the activity is
 * null.
 */
package taurus

import android.support.v4.app.FragmentActivity
import taurus.MeetingLogger2.log
import taurus.MeetingLogger2.logEvent as reportEvent
import taurus.MeetingLogger.logError
import taurus.MeetingLogger.logVerbose
import android.text.TextUtils
import android.view.View
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.RatingActivity
import com.alibaba.alimeeting.uisdk.dialogs.ConfirmDialogFragment
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.item.WarningActionItem
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON

/**
 * 弹出框的工具类
 *
 */
object MeetingDialogs {

    /**
     * Confirms hanging up the given participant, with the participant's resolved name formatted
     * into the message. The action depends on who the target is: for the publisher participant the
     * confirm button makes the local session leave, and for anyone else it asks the view model to
     * kick that participant out.
     */
    @JvmStatic
    fun showHangupOthersDialog(
        participant: Participant,
        viewModel: MeetingSessionViewModel,
        activity: FragmentActivity
    ) {
        val handleDialog = ConfirmDialogFragment()
        handleDialog.setMessage(
            activity.getString(
                R.string.meeting_hangup_others_content,
                participant.resolveName(activity)
            )
        )
            .setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(activity.getString(R.string.meeting_common_ok))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The publisher branch treats hanging up yourself as leaving the meeting, so
                    // the rating page is offered afterwards just as in showLeaveConfirmDialog;
                    // kicking another participant opens no rating page.
                    if (participant.isPublisher) {
                        log(
                            activity,
                            "MeetingConfirmDialogs",
                            "isPublisher"
                        )
                        viewModel.leaveMeeting()
                        // Runs after leaveMeeting and opens nothing unless the join config carries
                        // a rate link.
                        showRatingPage(viewModel, activity)
                    } else {
                        viewModel.kickOutParticipant(participant)
                    }
                }
            })
            .showWithTag(activity, "hangup_dialog")
    }

    /**
     * 关闭或结束视讯对话框
     *
     * @param activity 上下文对象
     * @param model    会议的ViewModel
     */
    @JvmStatic
    fun showLeaveOptionsSheet(activity: FragmentActivity?, model: MeetingSessionViewModel?) {
        // Collects the sheet's entries. Hosts get two entries, one to leave and one to end the
        // meeting for everyone; all other users get a single leave entry.
        val action = ArrayList<BaseActionItem>()
        val participant = model?.getPublisherParticipant()
        // Counts as host only when the model exists and its publisher participant reports isHost;
        // a null model or a null participant falls through to the single-entry non-host sheet.
        if (model != null && participant?.isHost == true) {
            action.add(
                NormalActionItem.create(
                    "audio",
                    TaurusManager.getApplication().getString(R.string.meeting_master_leave)
                )
                    .setOnItemClickListener(OnItemClickListener { view, title, position ->
                        if (activity != null) {
                            // Passes endAll = false, so confirming this entry only makes the host
                            // leave the meeting.
                            showLeaveConfirmDialog(false, model, activity)
                        }
                    })
            )

            action.add(
                WarningActionItem.create(
                    "audio",
                    TaurusManager.getApplication().getString(R.string.meeting_master_finish)
                )
                    .setOnItemClickListener(OnItemClickListener { view, title, position ->
                        if (activity != null) {
                            // Passes endAll = true, so the confirmation uses the end-meeting text
                            // and confirming calls endMeeting.
                            showLeaveConfirmDialog(true, model, activity)
                        }
                    })
            )
        } else {
            // Non-host entry; model may be null on this path, and showLeaveConfirmDialog accepts a
            // null model and then shows the non-host texts.
            action.add(
                NormalActionItem.create(
                    "audio",
                    TaurusManager.getApplication().getString(R.string.meeting_leave)
                )
                    .setOnItemClickListener(OnItemClickListener { view, title, position ->
                        if (activity != null) {
                            showLeaveConfirmDialog(false, model, activity)
                        }
                    })
            )
        }

        // The builder's string argument and the header title come from here; each item's own click
        // listener opens the follow-up confirmation.
        val sheet = TaurusActionSheet.TaurusActionSheetBuilder(
            "show"
        )
            .setHeaderTitle(TaurusManager.getApplication().getString(R.string.meeting_select_operate))
            .addItems(action)
            .build()
        sheet.show2(activity)
    }

    /**
     * 在会议中点击关闭或结束，弹出对话框确认，确认后调用leaveMeeting或endMeeting接口
     *
     * @param endAll   true:选择了结束选项; false: 选择了关闭选项
     * @param model    会议的ViewModel
     * @param activity 上下文对象
     */
    @JvmStatic
    fun showLeaveConfirmDialog(
        endAll: Boolean,
        model: MeetingSessionViewModel?,
        activity: FragmentActivity
    ) {
        // Recomputes host status the same way as showLeaveOptionsSheet, so the dialog text matches
        // the sheet entry that was tapped.
        val participant = model?.getPublisherParticipant()
        val isHost = model != null && participant?.isHost == true
        val builder = ConfirmDialogFragment()
        // Picks the texts. For example, host with endAll = true gives the finish confirmation
        // title and button; host with endAll = false gives the host leave texts; any non-host
        // gives the plain leave texts whatever endAll is.
        if (isHost) {
            if (endAll) {
                builder.setMessage(activity.getString(R.string.meeting_finish_confirm_content))
                    .setTitle(activity.getString(R.string.meeting_master_finish_title))
                    .setPositiveButton(activity.getString(R.string.meeting_master_finish_title))
            } else {
                builder.setMessage(activity.getString(R.string.meeting_leave_confirm_content))
                    .setTitle(activity.getString(R.string.meeting_master_leave_confirm_title))
                    .setPositiveButton(activity.getString(R.string.meeting_master_leave_confirm))
            }
        } else {
            // This branch ignores endAll for its texts; only the click handler below still reads
            // it.
            builder.setMessage(activity.getString(R.string.meeting_leave_confirm_content))
                .setTitle(activity.getString(R.string.meeting_leave_confirm_title))
                .setPositiveButton(activity.getString(R.string.meeting_common_ok))
        }
        builder.setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Resets leavingLive to false before either end or leave call; with a null
                    // model the safe calls skip this and the meeting calls.
                    model?.leavingLive?.value = false
                    // The choice between endMeeting and leaveMeeting follows endAll alone, not
                    // isHost, and each branch logs and reports its own event name first.
                    if (endAll) {
                        log(
                            activity,
                            "MeetingConfirmDialogs",
                            "hangupAll onClick"
                        )
                        reportEvent("meeting.ui.hangup")
                        model?.endMeeting();
                    } else {
                        log(
                            activity,
                            "MeetingConfirmDialogs",
                            "hangupSelf onClick"
                        )
                        reportEvent("meeting.ui.leave")
                        model?.leaveMeeting();
                    }
                    // Offered after both end and leave; with a null model showRatingPage does
                    // nothing.
                    showRatingPage(model, activity)
                }
            })
            .showWithTag(activity, "leave_dialog")
    }

    /**
     * 显示一个带"确定"按钮的通知对话框，点击后关闭页面.
     *
     * @param message  通知信息
     * @param activity 上下文对象
     */
    @JvmStatic
    fun showMessageAndFinish(message: String, activity: FragmentActivity) {
        // Notification whose button finishes the activity, used where the screen cannot stay open
        // after the message.
        val builder = ConfirmDialogFragment()
        builder.setMessage(message)
        // Made non-cancelable so the positive button, which calls finish, is the dialog's way out.
        builder.setCancelable(false)
        builder.setPositiveButton(activity.getString(R.string.meeting_common_sure))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Finishes the host activity itself, not only the dialog.
                    activity.finish()
                }
            })
            .showWithTag(activity, "leave_dialog")
    }

    /**
     * 显示一个带"确定"按钮的通知对话框.
     *
     * @param message  通知信息
     * @param activity 上下文对象
     */
    @JvmStatic
    fun showCommonMessage(message: String, activity: FragmentActivity) {
        // No click listener is set here, so tapping the button runs no caller code; this is the
        // plain counterpart of showMessageAndFinish.
        val builder = ConfirmDialogFragment()
        builder.setMessage(message)
        builder.setPositiveButton(activity.getString(R.string.meeting_common_sure))
            .showWithTag(activity, "common_dialog")
    }

    /**
     * Opens the rating screen only when the whole chain from model through joinConfig and the
     * meeting detail config to the rate link is non-null; any null link is skipped silently.
     */
    @JvmStatic
    fun showRatingPage(model: MeetingSessionViewModel?, activity: FragmentActivity) {
        model?.joinConfig?.getMeetingDetailConfig()?.getRateLink()?.let {
            RatingActivity.openRating(activity, it)
        }
    }

    /**
     * Sheet for choosing the type of a new meeting, with one audio entry and one video entry, each
     * with its icon font.
     */
    @JvmStatic
    fun showCreateMeetingSheet(
        activity: FragmentActivity,
        meetingName: String?,
        onMenuItemCLicked: (itemId: Int) -> Unit
    ) {
        // A non-empty meetingName is formatted into the call-for-name title; a null or empty name
        // falls back to the generic create-meeting title.
        val title = if (!TextUtils.isEmpty(meetingName)) {
            TaurusManager.getApplication().getString(R.string.avmeeting_call_for_name, meetingName)
        } else {
            TaurusManager.getApplication().getString(R.string.meeting_create_meeting)
        }
        TaurusActionSheet.TaurusActionSheetBuilder("showSelectMeetingTypeAction")
            .setHeaderTitle(title)
            .addItem(
                NormalActionItem.create(
                    "audio",
                    TaurusManager.getApplication().getString(R.string.meeting_new_item_audio),
                    TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phone_line)
                )
            )
            .addItem(
                NormalActionItem.create(
                    "video",
                    TaurusManager.getApplication().getString(R.string.meeting_new_item_video),
                    TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phonevideo_line)
                )
            )
            .setItemClickListener(object : OnItemClickListener {
                override fun onClick(
                    view: View?,
                    type: String?,
                    position: Int
                ) {
                    // Forwards the position the sheet reports, not the item's type string, so
                    // callers map the index to audio or video themselves.
                    onMenuItemCLicked.invoke(position)
                }
            })
            .build()
            .show2(activity)
    }

    /**
     * 弹出带"删除"选项的操作菜单.
     *
     * @param activity 上下文对象
     */
    @JvmStatic
    fun showOperationSheet(
        activity: FragmentActivity,
        name: String?,
        onMenuItemClicked: (id: String) -> Unit
    ) {
        // The name parameter is not read; the header is always the fixed operate title.
        val title = TaurusManager.getApplication().getString(R.string.avmeeting_title_operate)
        // One entry with type id "delete"; unlike showCreateMeetingSheet, the listener forwards
        // the type string rather than the position.
        TaurusActionSheet.TaurusActionSheetBuilder("showOperationAction")
            .setHeaderTitle(title)
            .addItem(
                NormalActionItem.create(
                    "delete",
                    TaurusManager.getApplication().getString(R.string.avmeeting_title_delete)
                )
            )
            .setItemClickListener(OnItemClickListener { view, type, position ->
                onMenuItemClicked.invoke(type)
            })
            .build()
            .show2(activity)
    }

    /**
     * 创建通话弹窗
     *
     * @param activity         上下文对象
     * @param name             通话对象名
     * @param mediaAllowed     是否允许media通话
     * @param phoneAllowed     是否允许phone通话
     * @param onMenuItemClicked 点击回调
     */
    @JvmStatic
    fun showCreateCallSheet(
        activity: FragmentActivity,
        name: String?,
        mediaAllowed: Boolean,
        phoneAllowed: Boolean,
        onMenuItemClicked: (String) -> Unit
    ) {
        // With neither media nor phone calls allowed, a no-permission toast is shown and no sheet
        // is built.
        if (!mediaAllowed && !phoneAllowed) {
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication()
                    .getString(R.string.avmeeting_no_permission_to_call_video)
            )
            return
        }

        // Uses the same title rule as showCreateMeetingSheet: a non-empty name gives the
        // call-for-name title, otherwise the create-call title.
        val title = if (!TextUtils.isEmpty(name)) {
            TaurusManager.getApplication()
                .getString(R.string.avmeeting_call_for_name, name)
        } else {
            TaurusManager.getApplication().getString(R.string.av_create_call_title)
        }

        // Declared var because the parse-failure path below replaces it with a freshly built sheet
        // builder.
        var builder = TaurusActionSheet.TaurusActionSheetBuilder("showSelectCallTypeAction")
            .setHeaderTitle(title)
        // All three items are always built; clickable is set from the matching permission, so a
        // disallowed type is still passed to the sheet with clickable false rather than left out.
        val audioItem = NormalActionItem.NormalActionItemBuilder(
            "audio"
        )
            .clickable(mediaAllowed)
            .content(TaurusManager.getApplication().getString(R.string.av_item_audio_call))
            .iconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phone_line))
            .build()
        val videoItem = NormalActionItem.NormalActionItemBuilder(
            "video"
        )
            .clickable(mediaAllowed)
            .content(TaurusManager.getApplication().getString(R.string.av_item_video_call))
            .iconFont(
                TaurusManager.getApplication().getString(R.string.taurus_v2_icon_phonevideo_line)
            )
            .build()
        // The phone entry depends only on phoneAllowed, while audio and video both depend on
        // mediaAllowed.
        val phoneItem = NormalActionItem.NormalActionItemBuilder(
            "phone"
        )
            .clickable(phoneAllowed)
            .content(TaurusManager.getApplication().getString(R.string.av_item_phone_call))
            .iconFont(
                TaurusManager.getApplication().getString(R.string.taurus_v2_icon_mobilephone_line)
            )
            .build()
        // 按配置的顺序添加入口；配置为空或无效时使用默认顺序：电话、语音、视频
        val orderArray = AvMeetingSwitches.getCreateCallUiEntryOrder()
        // A null or empty switch value skips parsing and uses the default order phone, audio,
        // video from the else branch.
        when (!TextUtils.isEmpty(orderArray)) {
            true -> try {
                orderArray.let {
                    // The switch must be a JSON array of type ids; anything fastjson cannot map to
                    // Array<String> throws and lands in the catch below.
                    val orderItems: Array<String> = JSON.parseObject(
                        it,
                        Array<String>::class.java
                    )
                    // Adds items in the configured order and adds only the ids listed. For example
                    // ["video","phone"] yields video then phone with no audio entry, and
                    // ["audio","audio"] adds the audio item twice.
                    orderItems.forEach { oi ->
                        when (oi) {
                            "audio" -> builder.addItem(audioItem)
                            "video" -> builder.addItem(videoItem)
                            "phone" -> builder.addItem(phoneItem)
                            else -> {
                                logError(
                                    "MeetingConfirmDialog",
                                    "getCreateCallUIEntryOrder config exception $oi"
                                )
                                // Thrown inside the try so that the catch below handles an unknown
                                // id the same way as a parse error.
                                throw IllegalArgumentException("getCreateCallUIEntryOrder Invalid item in order array: $oi")
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                logVerbose(
                    "MeetingConfirmDialog",
                    "parseCreateCallUIEntryOrder error",
                    t
                )
                // Starts from a new builder instead of reusing the old one, because items already
                // added before the failure would otherwise stay in front. For example
                // ["audio","fax"] adds audio, fails on "fax", and ends with phone, audio, video.
                builder = TaurusActionSheet.TaurusActionSheetBuilder("showSelectCallTypeAction")
                    .setHeaderTitle(title)
                    .addItem(phoneItem)
                    .addItem(audioItem)
                    .addItem(videoItem)
            }
            else -> builder = builder.addItem(phoneItem)
                .addItem(audioItem)
                .addItem(videoItem)
        }
        // Runs the caller's callback with the item's type id, then records a click event named
        // after that type, such as "Button_click_phone".
        builder.setItemClickListener(OnItemClickListener { view, type, position ->
            onMenuItemClicked.invoke(type)
            TraceFacade.trackClick("AVCall", "Button_click_$type")
        })
            .build()
            .show2(activity)
    }

    /**
     * Title-only confirmation that runs onConfirm on the positive button; it shows with the same
     * "leave_dialog" tag as the leave confirmation.
     */
    @JvmStatic
    fun showTransformMeetingDialog(
        activity: FragmentActivity,
        onConfirm: () -> Unit
    ) {
        val handleDialog = ConfirmDialogFragment()
        handleDialog.setTitle(activity.getString(R.string.meeting_transform_new_meeting))
        handleDialog
            .setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(activity.getString(R.string.meeting_common_ok))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "leave_dialog")
    }

    /**
     * The transform dialog for callers whose confirm action returns a value (the value is
     * ignored).
     */
    @JvmStatic
    fun showEnableDialog(activity: FragmentActivity, onConfirm: () -> Any?) {
        // The lambda wraps the caller's function so its result is dropped and it fits the () ->
        // Unit parameter.
        showTransformMeetingDialog(activity) { onConfirm() }
    }

    /**
     * Stop-record confirmation, the only dialog here that reports the negative button as well,
     * through onCancel.
     */
    @JvmStatic
    fun showStopRecordDialog(
        activity: FragmentActivity,
        onCancel: () -> Unit,
        onConfirm: () -> Unit
    ) {
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setTitle(activity.getString(R.string.av_stop_record_title))
        // Non-cancelable, so the result reaches the caller through the two button listeners.
        confirmDialog.setCancelable(false)
        confirmDialog
            .setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(activity.getString(R.string.av_stop_record_sure))
            .setMessage(activity.getString(R.string.av_stop_record_tips))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onCancel.invoke()
                }
            })
            .showWithTag(activity, "stop_record_dialog")
    }

    /**
     * Confirms handling an apply request; a null activity shows nothing and never runs onConfirm.
     */
    @JvmStatic
    fun showDealApplyDialog(
        activity: FragmentActivity?,
        dealType: Int,
        onConfirm: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        // Maps dealType to the action text: 1 agree, 2 reject, 3 ignore, any other value the
        // common sure text. For example dealType 2 puts the reject text on the positive button and
        // also formats it into the message.
        val dealText = if (dealType == 1) {
            activity.getString(R.string.av_apply_deal_agree)
        } else if (dealType == 2) {
            activity.getString(R.string.av_apply_deal_reject)
        } else if (dealType == 3) {
            activity.getString(R.string.av_apply_deal_ignore)
        } else {
            activity.getString(R.string.meeting_common_sure)
        }
        // The message embeds the same dealText used on the positive button, so the question and
        // the button read alike.
        val content = activity.getString(R.string.av_apply_deal_confirm_content, dealText)
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setCancelable(false)
        confirmDialog
            .setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(dealText)
            .setMessage(content)
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "show_deal_apply_confirm_dialog")
    }

    /**
     * Confirmation for applying to talk; a null activity returns at once and onConfirm is never
     * run.
     */
    @JvmStatic
    fun showApplyTalkDialog(
        activity: FragmentActivity?,
        onConfirm: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(activity.getString(R.string.meeting_common_sure))
            .setTitle(activity.getString(R.string.av_apply_talk))
            .setMessage(activity.getString(R.string.av_apply_talk_confirm))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "show_apply_talk_confirm_dialog")
    }

    /**
     * Tip shown before screen sharing; onConfirm runs only on the positive sure button.
     */
    @JvmStatic
    fun showScreenShareTipDialog(
        activity: FragmentActivity?,
        onConfirm: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(activity.getString(R.string.meeting_common_sure))
            .setTitle(activity.getString(R.string.av_screen_share_tip_title))
            .setMessage(activity.getString(R.string.av_screen_share_tip_content))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "show_screen_share_tip_dialog")
    }

    /**
     * The negative button uses the not-yet text, while the title and the positive button share the
     * finish text resource.
     */
    @JvmStatic
    fun showScreenShareStartDialog(
        activity: FragmentActivity?,
        onConfirm: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setNegativeButton(activity.getString(R.string.av_not_yet))
            .setPositiveButton(activity.getString(R.string.av_screen_share_finish))
            .setTitle(activity.getString(R.string.av_screen_share_finish))
            .setMessage(activity.getString(R.string.av_screen_share_finish_content))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "show_screen_share_start_dialog")
    }

    /**
     * Asks before taking over screen sharing; the continue button runs onConfirm and the not-yet
     * button just closes.
     */
    @JvmStatic
    fun showScreenShareSeizeDialog(
        activity: FragmentActivity?,
        onConfirm: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setNegativeButton(activity.getString(R.string.av_not_yet))
            .setPositiveButton(activity.getString(R.string.av_continue_text))
            .setTitle(activity.getString(R.string.av_screen_share_seize))
            .setMessage(activity.getString(R.string.av_screen_share_seize_content))
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "show_screen_share_seize_dialog")
    }

    /**
     * Host-change confirmation whose message is built with String.format from the setting resource
     * and name; a null name, under a %s specifier, is rendered as the text null.
     */
    @JvmStatic
    fun showChangeHostDialog(
        activity: FragmentActivity?,
        name: String?,
        onConfirm: () -> Unit
    ) {
        if (activity == null) {
            return
        }
        val confirmDialog = ConfirmDialogFragment()
        confirmDialog.setNegativeButton(activity.getString(R.string.meeting_common_cancel))
            .setPositiveButton(activity.getString(R.string.meeting_common_confirm))
            .setMessage(
                String.format(
                    activity.getString(R.string.av_host_change_setting),
                    name
                )
            )
            .setRightClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onConfirm.invoke()
                }
            })
            .showWithTag(activity, "show_change_host_dialog")
    }

}
