/*
 * A bottom-sheet panel of meeting host controls. When the view is created, it reads a snapshot of
 * the shared meeting state to preset each toggle row. Each row's listener then sends a named
 * config value through MeetingOperateViewModel and reports trace events for the attempt and its
 * result. A live-streaming section, shown only while live is on, lets the host open the
 * visible-range screen or share a live link. A cloud-recording row confirms before stopping and
 * waits for recordStatus before it can be used again. Both ViewModels come from the host activity,
 * so onCreate must assign them before onViewCreated, callbacks or onResume touch them.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.alimeeting.avmeeting.ui.activity.AvMeetingNewSessionActivity
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.impl.ui.MeetingLiveActivity
import com.alibaba.taurus.avmeeting.impl.ui.widget.RecordItemView
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel
import com.alibaba.taurus.avmeeting.live.model.LiveVisibleRangeResult
import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.taurus.uikit.widget.fragment.BaseFullBottomSheetFragment
import com.laiwang.protocol.media.MediaIdManager
import taurus.ApiError
import taurus.AppResources4.IdRes
import taurus.AppResources4.LayoutRes
import taurus.AppResources4.StringRes
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.SessionManager
import taurus.ShareHandler2
import taurus.SignCallback
import taurus.SimpleNetworkCallback
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceReporter2

class MeetingOperateListFragment() : BaseFullBottomSheetFragment() {
    /**
     * Scoped to the host activity, so this panel and the activity see the same meetingState and
     * LiveData. onCreate assigns it only through the provider or the AvMeetingNewSessionActivity
     * fallback, and every later method reads it without a check.
     */
    lateinit var meetingSessionViewModel: MeetingSessionViewModel
    /**
     * Scoped like meetingSessionViewModel. It carries config requests, recording and live LiveData
     * that the host also observes.
     */
    lateinit var meetingOperateViewModel: MeetingOperateViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity throws if the fragment is not attached. Using the activity as owner is
        // what makes the ViewModels shared rather than per-fragment.
        val target = requireActivity()
        try {
            meetingSessionViewModel = ViewModelProviders.of(target).get(MeetingSessionViewModel::class.java)
            meetingOperateViewModel = ViewModelProviders.of(target).get(MeetingOperateViewModel::class.java)
        } catch (ex: Exception) {
            // A provider failure is only logged at verbose level. Recovery then depends on the
            // host type below.
            MeetingLogger.logVerbose("MeetingOperateListFragment", "onCreate", ex)
            // 回退：直接使用宿主 Activity 的 ViewModel
            if (target is AvMeetingNewSessionActivity) {
                // Takes the instances the host activity already holds, so the shared-state
                // contract still holds when the provider call fails.
                meetingSessionViewModel = target.meetingSessionViewModel
                meetingOperateViewModel = target.meetingOperateViewModel
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog, not this call, adds the view to its window.
        val rootView = inflater.inflate(LayoutRes.avmeeting_fragment_operate, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // empty_view works as a tap-to-close area for the whole sheet.
        requireView().findViewById<View>(IdRes.empty_view).setOnClickListener {
            dismiss()
        }
        // Arrows are hidden on rows 1 to 6. The recording row is a RecordItemView and is
        // configured separately.
        requireView().findViewById<SettingItemView>(IdRes.settingItem1).setRightArrowVisible(false)
        requireView().findViewById<SettingItemView>(IdRes.settingItem2).setRightArrowVisible(false)
        requireView().findViewById<SettingItemView>(IdRes.settingItem3).setRightArrowVisible(false)
        requireView().findViewById<SettingItemView>(IdRes.settingItem4).setRightArrowVisible(false)
        requireView().findViewById<SettingItemView>(IdRes.settingItem5).setRightArrowVisible(false)
        requireView().findViewById<SettingItemView>(IdRes.settingItem6).setRightArrowVisible(false)

        // Presetting reads meetingState once and does not observe it, so later changes appear only
        // when the panel is recreated. Presets run before the change listeners are attached below,
        // so these setBtnChecked calls cannot reach updateConfigItem.
        if (!meetingSessionViewModel.meetingState.connected) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem6).visibility = View.GONE
        }
        if (!meetingSessionViewModel.meetingState.ready) {
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).visibility = View.GONE
        }
        if (meetingSessionViewModel.meetingState.audioMuted) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem1).setBtnChecked(true)
        }
        // The row is checked when videoMuted is false. This is the opposite sense from the
        // audioMuted check above.
        if (!meetingSessionViewModel.meetingState.videoMuted) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem2).setBtnChecked(true)
        }
        if (meetingSessionViewModel.meetingState.screenSharing) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem3).setBtnChecked(true)
        }
        // While reconnecting, row 3's toggle is disabled and view_placeholder3 is made visible.
        // Its click handler further down shows a tip instead of changing the setting.
        if (meetingSessionViewModel.meetingState.reconnecting) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem3).setToggleButtonEnable(false)
            requireView().findViewById<View>(IdRes.view_placeholder3).visibility = View.VISIBLE
        }
        if (meetingSessionViewModel.meetingState.handRaised) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem4).setBtnChecked(true)
        }
        if (meetingSessionViewModel.meetingState.recording) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem5).setBtnChecked(true)
        }

        // inMeeting decides both row 6's checked state and whether the live range and link rows
        // are shown.
        if (meetingSessionViewModel.meetingState.inMeeting) {
            requireView().findViewById<SettingItemView>(IdRes.settingItem6).setBtnChecked(true)
            updateLiveVisibility(true)
        } else {
            updateLiveVisibility(false)
        }

        // locked decides whether the recording row starts checked and enabled. closeRecord clears
        // it after a stop succeeds.
        if (meetingSessionViewModel.meetingState.locked) {
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(true)
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).updateRecordEnabled(true)
        } else {
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).updateRecordEnabled(false)
        }

        // Checked sends allMemberSpeech "on", unchecked sends "off". The failure callback reports
        // open or close failed with the error details, and the success callback reports the
        // matching success event. The user event below is reported on every toggle, whichever
        // callback later fires.
        requireView().findViewById<SettingItemView>(IdRes.settingItem1).setBtnOnCheckedChangeListener { compoundButton, aBoolean ->
            val paramValue = if (aBoolean) {
                "on"
            } else {
                "off"
            }
            meetingOperateViewModel.updateConfigItem("allMemberSpeech", paramValue, "", { error ->
                if (aBoolean) {
                    TraceReporter2.reportExceptionEvent(
                        "open_speaker_mode_failed", MeetingSessionManager.getMeetingType(),
                        MeetingSessionManager.getMeetingUUID(), TraceReporter2.buildErrorArgs(error)
                    )
                } else {
                    TraceReporter2.reportExceptionEvent(
                        "close_speaker_mode_failed", MeetingSessionManager.getMeetingType(),
                        MeetingSessionManager.getMeetingUUID(), TraceReporter2.buildErrorArgs(error)
                    )
                }
            }, {
                if (aBoolean) {
                    TraceReporter2.reportSystemEvent(
                        "open_speaker_mode_success", MeetingSessionManager.getMeetingType(),
                        MeetingSessionManager.getMeetingUUID()
                    )
                } else {
                    TraceReporter2.reportSystemEvent(
                        "close_speaker_mode_success", MeetingSessionManager.getMeetingType(),
                        MeetingSessionManager.getMeetingUUID()
                    )
                }
            })
            if (aBoolean) {
                TraceReporter2.reportUserEvent(
                    "open_speaker_mode", MeetingSessionManager.getMeetingType(),
                    MeetingSessionManager.getMeetingUUID()
                )
            } else {
                TraceReporter2.reportUserEvent(
                    "close_speaker_mode", MeetingSessionManager.getMeetingType(),
                    MeetingSessionManager.getMeetingUUID()
                )
            }
        }
        // The mapping is inverted here: checked sends allNoTalk "off" and unchecked sends "on". No
        // trace events are reported for this row.
        requireView().findViewById<SettingItemView>(IdRes.settingItem2).setBtnOnCheckedChangeListener { compoundButton, aBoolean ->
            val paramValue = if (aBoolean) {
                "off"
            } else {
                "on"
            }
            meetingOperateViewModel.updateConfigItem("allNoTalk", paramValue)
        }
        // Checked sends newMemberNoVoice "on". This is the row disabled while reconnecting.
        requireView().findViewById<SettingItemView>(IdRes.settingItem3).setBtnOnCheckedChangeListener { compoundButton, aBoolean ->
            val paramValue = if (aBoolean) {
                "on"
            } else {
                "off"
            }
            meetingOperateViewModel.updateConfigItem("newMemberNoVoice", paramValue)

        }
        // Shows the tip only while reconnecting is still true when tapped. Otherwise the tap does
        // nothing.
        requireView().findViewById<View>(IdRes.view_placeholder3).setOnClickListener {
            if (meetingSessionViewModel.meetingState.reconnecting) {
                ToastUtil.showToast(
                    TaurusManager.getApplication(), TaurusManager.getApplication()
                        .getString(StringRes.av_apply_new_member_setting_tip)
                )
            }
        }
        // Checked sends allowInviteOthers "on".
        requireView().findViewById<SettingItemView>(IdRes.settingItem4).setBtnOnCheckedChangeListener { compoundButton, aBoolean ->
            val paramValue = if (aBoolean) {
                "on"
            } else {
                "off"
            }
            meetingOperateViewModel.updateConfigItem("allowInviteOthers", paramValue)
        }
        // Checked sends allowCallOthers "on".
        requireView().findViewById<SettingItemView>(IdRes.settingItem5).setBtnOnCheckedChangeListener { compoundButton, aBoolean ->
            val paramValue = if (aBoolean) {
                "on"
            } else {
                "off"
            }
            meetingOperateViewModel.updateConfigItem("allowCallOthers", paramValue)
        }

        // Turning live on sends no config request here. It only shows the live rows and sets
        // muteFlag to true for observers of that LiveData. Turning it off clears muteFlag, sends
        // meetingToLive "off", reports a failure event on error and always reports stop_live.
        requireView().findViewById<SettingItemView>(IdRes.settingItem6).setBtnOnCheckedChangeListener { compoundButton, aBoolean ->
            val paramValue = if (aBoolean) {
                "on"
            } else {
                "off"
            }
            updateLiveVisibility(aBoolean)
            if (aBoolean) {
                meetingOperateViewModel.muteFlag.value = true
            } else {
                meetingOperateViewModel.muteFlag.value = false
                meetingOperateViewModel.updateConfigItem("meetingToLive", paramValue, "", { error ->
                    TraceReporter2.reportExceptionEvent(
                        "stop_live_failed", MeetingSessionManager.getMeetingType(),
                        MeetingSessionManager.getMeetingUUID(), TraceReporter2.buildErrorArgs(error)
                    )
                })
                TraceReporter2.reportUserEvent(
                    "stop_live", MeetingSessionManager.getMeetingType(),
                    MeetingSessionManager.getMeetingUUID()
                )
            }
        }
        // The listener reads isChecked after the click, so true means the user is turning
        // recording on. The null-activity return skips the whole action if the fragment has
        // detached.
        requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnOnClickListener {
            val activity = activity ?: return@setBtnOnClickListener
            MeetingLogger.logVerbose("MeetingOperateListFragment", "toggle onClick = " + requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).isChecked)
            // Starting keeps the row checked, starts the record timer, posts meetingRecording true
            // and disables the toggle. The toggle stays disabled until a non-null recordStatus
            // re-enables it.
            if (requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).isChecked) {
                requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(true)
                MeetingSessionManager.startRecordTimer()
                meetingOperateViewModel.meetingRecording.postValue(true)
                requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setToggleButtonEnable(false)
            } else {
                // Stopping asks first. The first callback re-checks the row and leaves recording
                // running. The second unchecks and disables the row, then calls closeRecord. Each
                // callback returns early if the fragment's view is gone by the time the dialog
                // answers.
                MeetingDialogs.showStopRecordDialog(activity!!, {
                    val view = getView()?.findViewById<RecordItemView>(IdRes.settingItem7Record) ?: return@showStopRecordDialog
                    requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(true)
                }, {
                    val view = getView()?.findViewById<RecordItemView>(IdRes.settingItem7Record) ?: return@showStopRecordDialog
                    requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(false)
                    requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setToggleButtonEnable(false)
                    closeRecord()
                })
            }
        }
        requireView().findViewById<TextView>(IdRes.live_approve).setOnClickListener {
            // Uses childFragmentManager, so the approve sheet is owned by this fragment rather
            // than the activity.
            LiveMeetingApproveFragment().show(childFragmentManager, "LiveMeetingApproveFragment")
        }
        val meetingDetailConfig = meetingSessionViewModel.joinConfig.meetingDetailConfig
        val rootOrgName: String? = if (meetingDetailConfig != null) meetingDetailConfig.rootOrgName else null
        TextUtils.isEmpty(rootOrgName)
        // Builds a share card. The title is formatted with the meeting name, the URL carries the
        // current meeting UUID, and the image is converted by MediaIdManager from liveShareIcon
        // (null is passed when there is no detail config). leavingLive is posted false before
        // sharing.
        requireView().findViewById<RelativeLayout>(IdRes.live_link).setOnClickListener {
            var model = LinkModel()
            model.title = TaurusManager.getApplication()
                .getString(StringRes.avmeeting_live_card_title, meetingSessionViewModel.joinConfig.meetingName)
            model.url = "taurus://taurusclient/action/avmeeting/live?meetingUuid=" + MeetingSessionManager.getMeetingUUID()
            model.content = TaurusManager.getApplication().getString(StringRes.avmeeting_live_card_content)
            val meetingDetailConfig = meetingSessionViewModel.joinConfig.meetingDetailConfig
            model.image = MediaIdManager.transferToHttpUrl(meetingDetailConfig?.liveShareIcon)
            model.selectScene = "audioVideo-liveShare"
            meetingSessionViewModel.leavingLive.postValue(false)
            // If no ShareHandler2 service is registered, the safe call skips sharing and no
            // callback runs.
            TaurusSdk.getService(ShareHandler2::class.java)?.shareLink(
                activity, model,
                object : SignCallback<Boolean> {
                override fun onError(error: ApiError?) {
                    MeetingLogger.logError("MeetingOperateListFragment", "${error?.errorMsg}  ${error?.errorCode}")
                }

                override fun onSuccess(result: Boolean?) {
                    MeetingHelper.showCenteredToast(
                        TaurusManager.getApplication().getString(StringRes.avmeeting_live_share_success)
                    )
                }
            })
        }
        // Renders the visible-range label whenever liveVisibleRange changes. A null result clears
        // the text, and an unlimited result shows the all-range string. For a limited result with
        // userIds [a, b] and cids [g], the label is getVisibleRangeText(2, 1). The special "only
        // oneself" text is used only when there is exactly one user, no groups, and that user is
        // the current session user.
        meetingOperateViewModel.liveVisibleRange?.observe(this, Observer { result ->
            var range = TaurusManager.getApplication().getString(StringRes.avlive_all_range)
            if (result != null) {
                if (result.isLimited) {
                    var peopleCount = 0
                    var groupCount = 0
                    val userIds = result.vals?.userIds
                    peopleCount = if (userIds != null) userIds.size else 0
                    result.vals?.cids?.let {
                        groupCount = it.size
                    }
                    range = MeetingHelper.getVisibleRangeText(peopleCount, groupCount)
                    if (peopleCount == 1 && groupCount == 0) {
                        if (userIds?.contains(SessionManager.getInstance().userId)!!) {
                            range = getString(StringRes.avlive_only_oneself)
                        }
                    }
                }
                requireView().findViewById<TextView>(IdRes.live_see_range).setText(range)
            } else {
                requireView().findViewById<TextView>(IdRes.live_see_range).setText("")
            }

        })

        // Ignores null, which closeRecord sets after a successful stop, so that reset leaves the
        // row untouched. Any non-null value re-enables the toggle and sets whether recording is
        // enabled, and false also unchecks the row.
        meetingOperateViewModel.recordStatus?.observe(this, Observer { isOpen ->
            if (isOpen == null) {
                return@Observer
            }
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setToggleButtonEnable(true)
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).updateRecordEnabled(isOpen)
            if (!isOpen) {
                requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(false)
            }
        })
        // While MeetingSessionManager reports a recording start in progress, the row is shown
        // checked but disabled. This runs after the locked preset above, so it overrides that
        // preset.
        if (MeetingSessionManager.recordingOpening) {
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setToggleButtonEnable(false)
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(true)
        }
    }

    /**
     * 【关闭云录制操作】
     */
    private fun closeRecord() {
        // Sends meetingRecord "off". Both callbacks first return if the activity is no longer
        // alive. On failure, the error is toasted, the row goes back to checked and enabled
        // (undoing the confirm callback's uncheck and disable), and a failure event is reported.
        // The stop_cloud_record user event below is reported on every call, whatever the outcome.
        meetingOperateViewModel.updateConfigItemWithRecord("meetingRecord", "off", null, { error ->
            if(!MeetingHelper.isActivityAlive(activity)) return@updateConfigItemWithRecord
            ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setBtnChecked(true)
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setToggleButtonEnable(true)
            TraceReporter2.reportExceptionEvent(
                "stop_cloud_record_failed", MeetingSessionManager.getMeetingType(),
                MeetingSessionManager.getMeetingUUID(), TraceReporter2.buildErrorArgs(error)
            )
        },{
            if(!MeetingHelper.isActivityAlive(activity)) return@updateConfigItemWithRecord
            // On success, the row is re-enabled but marked as not recording. recordStatus is then
            // set to null, which the observer ignores.
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).setToggleButtonEnable(true)
            requireView().findViewById<RecordItemView>(IdRes.settingItem7Record).updateRecordEnabled(false)
            meetingOperateViewModel.recordStatus.value = null
            // Clearing locked makes a later onViewCreated preset the row as unchecked and
            // disabled.
            meetingSessionViewModel.meetingState.locked = false
            meetingOperateViewModel.meetingRecording.postValue(false)
        })
        TraceReporter2.reportUserEvent(
            "stop_cloud_record", MeetingSessionManager.getMeetingType(),
            MeetingSessionManager.getMeetingUUID()
        )
    }

    /**
     * Shows or hides both live rows together. Each call with visible true sets a new click
     * listener on live_range, replacing the previous one.
     */
    private fun updateLiveVisibility(visible: Boolean) {
        if (visible) {
            requireView().findViewById<RelativeLayout>(IdRes.live_range).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(IdRes.live_link).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(IdRes.live_range).setOnClickListener {
                // The range must be loaded before opening the live screen, because
                // startLiveActivity passes the current liveVisibleRange value. A null value
                // triggers a query first, and the screen opens on success. A query error is
                // toasted only if the activity is still alive.
                if (meetingOperateViewModel.liveVisibleRange.value == null) {
                    meetingOperateViewModel.queryLiveVisibleRange(object : SimpleNetworkCallback<LiveVisibleRangeResult>() {
                        override fun onError(error: ApiError) {
                            if (!MeetingHelper.isActivityAlive(activity)) return
                            ToastUtil.showToast(activity, error.errorMsg)
                        }

                        override fun onSuccess(result: LiveVisibleRangeResult?) {
                            startLiveActivity()
                        }
                    })
                } else {
                    startLiveActivity()
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(IdRes.live_range).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(IdRes.live_link).visibility = View.GONE
        }
    }

    /**
     * Returns silently if the activity is gone. Otherwise leavingLive is posted false before
     * launching, and the current range value, which may be null, is passed along.
     */
    private fun startLiveActivity() {
        if (!MeetingHelper.isActivityAlive(activity)) return
        meetingSessionViewModel.leavingLive.postValue(false)
        MeetingLiveActivity.start(context!!, meetingOperateViewModel.liveVisibleRange.value)
    }

    // 全屏透明背景，从底部弹出
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is adjusted through its window. If the window is null, it is returned
        // unchanged.
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val decorView = window.decorView
            // Removes the decor view's padding so the full-size layout reaches every screen edge.
            decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.getAttributes()
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            // Darkens whatever is behind the dialog at 70 percent. The transparent background
            // leaves only the layout's own views drawn.
            params.dimAmount = 0.7f
            // 设置窗口动画
            params.windowAnimations = android.R.style.Animation_InputMethod
            window.setAttributes(params);
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the live range each time the panel resumes during a meeting. The result
        // reaches the label through the liveVisibleRange observer set in onViewCreated.
        if (meetingSessionViewModel.meetingState.inMeeting) {
            meetingOperateViewModel.queryLiveVisibleRange()
        }
    }

    /**
     * Adds nothing beyond the base class. Both LiveData observers above are bound to the
     * fragment's lifecycle, not the view's.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
