/*
 * Runs the screen shown before entering a meeting: it reads a parcelled join action, shows the
 * inviter's avatar, subtitle and meeting code, and lets the user set camera, speaker and
 * microphone. onCreateView parses the arguments, binds the views, registers headset listeners and
 * then calls startPreJoin, which may quietly create and join a meeting session in the background.
 * The join button sets quickEntered and calls joinMeeting, which starts the real meeting with the
 * chosen settings. preJoin, quickEntered, cameraOn and speakerOn are read by asynchronous
 * callbacks. Listeners registered in onCreateView are removed in onDestroyView.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.avmeeting.api.UserConfig
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel
import com.alibaba.taurus.avmeeting.impl.receiver.HeadestMsg
import com.alibaba.taurus.avmeeting.impl.receiver.HeadsetPlugReceiver
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvSettingView
import com.alibaba.taurus.avmeeting.impl.ui.widget.PreCameraView
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.laiwang.protocol.media.MediaIdManager
import java.util.Locale
import taurus.AVMeetingApi
import taurus.ApiError
import taurus.AppResources4
import taurus.DingguardSdkBridge
import taurus.EventListener2
import taurus.MeetingApiManager
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.requestCameraPermission
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.SessionManager
import taurus.SignCallback
import taurus.SimpleNetworkCallback
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.TraceFacade
import taurus.TraceReporter2
import taurus.UserProfileRepository
import taurus.UserQuery

/**
 * Handles its own button clicks. Its audio and video choices are exposed through the setters and
 * getters below, which the network callbacks use to build a UserConfig.
 */
class PreJoinMeetingFragment : BaseFragment(), View.OnClickListener {
    // 麦克风设置
    lateinit var microphoneView: AvSettingView
    // 摄像头设置
    lateinit var cameraView: AvSettingView
    // 扬声器设置
    lateinit var speakerView: AvSettingView
    // 摄像头预览
    lateinit var cameraPreview: PreCameraView

    // 会议model
    private var meetingModel: MeetingListModel? = null
    /**
     * Built only on the first "1001" join error and shown again on later ones.
     */
    private var alertDialog: MyAlertDialog? = null
    private var avatarView: TaurusAvatarImageView? = null
    private var nameView: TextView? = null
    private var subTitleView: TextView? = null

    // 会议类型
    private var meetingType: String? = null
    /**
     * Set when the join button is tapped. The pre-join success callback checks it so a late
     * response does not start a second, background join.
     */
    private var quickEntered: Boolean = false

    companion object {
        /**
         * Stores the action under "avmeeting_action". parseArguments reads it back with the same
         * key, so the two keys must match.
         */
        fun newInstance(videoMeetingAction: VideoMeetingAction<*>): PreJoinMeetingFragment {
            val newFragment = PreJoinMeetingFragment()
            val bundle = Bundle()
            bundle.putParcelable("avmeeting_action", videoMeetingAction)
            newFragment.arguments = bundle
            return newFragment
        }
    }

    // 耳机监听
    private var headsetReceiver: HeadsetPlugReceiver? = null
    // 缓存
    private var cache: HashMap<Any, Any>? = null
    private val tag = "PreJoinMeetingFragment"
    // 是否打开扬声器
    private var speakerOn = true
    // 是否打开摄像头
    private var cameraOn = true
    // 启动场景（来自Action）
    private var bizScene = ""
    // 预入会状态（来自MeetingSessionManager）
    private var preJoin = MeetingSessionManager.isPreJoinEnabled()

    fun setSpeakerOn(i: Boolean) {
        this.speakerOn = i
    }

    fun isSpeakerOn(): Boolean {
        return this.speakerOn
    }

    fun setCameraOn(z: Boolean) {
        this.cameraOn = z
    }

    fun isCameraOn(): Boolean {
        return this.cameraOn
    }

    fun getMeetingType(): String? {
        return this.meetingType
    }

    fun getBizScene(): String {
        return this.bizScene
    }

    /**
     * parseArguments must run first because it sets meetingModel and cameraOn, which the view
     * setup below reads. startPreJoin runs last because its callback reads microphoneView, which
     * is lateinit and must be assigned by then.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            bundle: Bundle?
    ): View {
        parseArguments()
        val inflate =
                inflater.inflate(
                        AppResources4.LayoutRes.avmeeting_view_pre_meeting_attend_mask_view,
                        viewGroup,
                        false
                )
        // The non-null assertions throw if the layout lacks any of these ids.
        val cancelButton = inflate.findViewById<Button>(AppResources4.IdRes.av_btn_cancel_meeting)!!
        cancelButton.setOnClickListener(this)

        inflate.findViewById<Button>(AppResources4.IdRes.av_btn_join_meeting)!!.setOnClickListener(this)
        avatarView = inflate.findViewById(AppResources4.IdRes.av_user_icon)!!

        nameView = inflate.findViewById(AppResources4.IdRes.av_user_name)!!
        subTitleView = inflate.findViewById(AppResources4.IdRes.tv_av_sub_title)!!

        val meetingIdTextView = inflate.findViewById<TextView>(AppResources4.IdRes.tv_meeting_id)!!
        // With no model (no arguments or no action), the header views keep the layout's default
        // content.
        meetingModel?.let { model ->
            setSubTitle(model.userName, model.title)
            // 设置 头像
            setAvatar(avatarView, model.userName, model.avatar)
            // 设置会议号
            meetingIdTextView.text =
                    String.format(Locale.getDefault(), getString(AppResources4.StringRes.avmeeting_id), model.meetingCode)

            // 无昵称和头像时按邀请人查询用户信息
            if (TextUtils.isEmpty(model.userName) && TextUtils.isEmpty(model.avatar)) {
                // The avatar is shown first from the model, then replaced when the inviter lookup
                // returns.
                fetchUserInfo(model.inviterId)
            }
        }
        cameraPreview = inflate.findViewById(AppResources4.IdRes.pcv_view)!!
        cameraPreview.bind(activity)
        microphoneView = inflate.findViewById(AppResources4.IdRes.asv_microphone)!!
        cameraView = inflate.findViewById(AppResources4.IdRes.asv_camera)!!
        speakerView = inflate.findViewById(AppResources4.IdRes.asv_speaker)!!
        // A voice meeting arrives here with cameraOn false, so the preview starts paused.
        if (!cameraOn) {
            cameraPreview.pauseCamera()
        }
        cameraView.updateState(cameraOn)
        cameraView.setOnStateChangeListener(object : AvSettingView.OnStateChangeListener {
            override fun onStateChanged(z: Boolean) {
                if (z) {
                    // Turning the camera on needs permission. If it is granted, the preview
                    // resumes and is shown. If it is denied, the toggle is locked (isChangeEnable
                    // = false) and cameraOn stays false.
                    MeetingHelper.requestCameraPermission(
                            activity,
                            object : Runnable {
                                override fun run() {
                                    setCameraOn(true)
                                    cameraPreview.resumeCamera()
                                    cameraPreview.visibility = View.VISIBLE
                                }
                            },
                            object : Runnable {
                                override fun run() {
                                    cameraView.isChangeEnable = false
                                    setCameraOn(false)
                                }
                            }
                    )
                    // Returns so the switch-off branch below does not run after the permission
                    // request.
                    return
                }
                // The camera was switched off: the preview is paused and removed from the layout.
                setCameraOn(false)
                cameraPreview.pauseCamera()
                cameraPreview.visibility = View.GONE
            }
        })
        // Only stores the choice. A headset plug event later overwrites speakerOn regardless of
        // this toggle.
        speakerView.setOnStateChangeListener(object : AvSettingView.OnStateChangeListener {
            override fun onStateChanged(z: Boolean) {
                setSpeakerOn(z)
            }
        })
        registerHeadsetReceiver()

        startPreJoin()
        return inflate
    }

    /**
     * Decides whether to pre-join. When it does, it fetches pre-meeting info, builds a join config
     * from the current toggles and joins a session flagged as pre-join, so that the later
     * joinMeeting only has to update that session's config.
     */
    private fun startPreJoin() {
        MeetingLogger.logVerbose(tag, "preJoinMeeting $preJoin")
        // Audio permission is only checked here, never requested. Without it, pre-join is turned
        // off for the rest of this fragment.
        if (preJoin && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 权限不允许（权限无法申请，直接转为非预入会状态）
            MeetingLogger.logError(tag, "no audio record permission, stop pre join")
            preJoin = false
        }
        val model = meetingModel
        // A missing model or meeting code also clears preJoin, so joinMeeting's success path will
        // skip updateJoinConfig.
        if (model == null || TextUtils.isEmpty(model.meetingCode)) {
            MeetingLogger.logError(tag, "model or meetingCode is null")
            preJoin = false
        } else {
            if (!preJoin) {
                return
            }

            // 请求预入会数据
            MeetingApiManager.getPreMeetingInfo(
                    model.meetingCode,
                object : SimpleNetworkCallback<CreateMeetingResp>() {
                    // Clearing preJoin here keeps joinMeeting from updating the config of a
                    // session that was never created.
                    override fun onError(error: ApiError) {
                        // 预入会失败不影响后续流程
                        preJoin = false
                    }

                    // The settings are read when the response arrives, not when the request was
                    // sent. The microphone counts as muted when its toggle cannot be changed.
                    override fun onSuccess(response: CreateMeetingResp?) {
                        val config = UserConfig()
                        config.userId = SessionManager.getInstance().userId
                        config.openCameraDefault = isCameraOn()
                        config.meetingType = getMeetingType()
                        config.openSpeakerDefault = isSpeakerOn()
                        config.muteAudioDefault = microphoneView.isChangeEnable.not()
                        config.bizScene = getBizScene()

                        // A null config means no background join; the normal join path still
                        // works.
                        val joinConfig = MeetingHelper.buildJoinConfig(config, response)
                        if (joinConfig == null) {
                            MeetingLogger.logError(tag, "buildJoinConfig failed, degrade")
                            preJoin = false
                            return
                        }

                        // 中断控制，快速进入状态不再进行入会动作
                        if (!preJoin) {
                            return
                        }
                        // The response may arrive after the screen has closed; nothing is joined
                        // then.
                        if (!MeetingHelper.isActivityAlive(activity)) {
                            MeetingLogger.logError(tag, "getPreMeetingInfo holder activity is not activate, ignore")
                            return
                        }
                        // The user tapped join before this response arrived, so the explicit join
                        // path handles everything.
                        if (quickEntered) {
                            MeetingLogger.logError(tag, "user quickClickEnter, ignore pre join")
                            return
                        }

                        // The config is flagged as pre-join before the session is created and
                        // joined.
                        joinConfig.setPreJoin(true)
                        MeetingSessionManager.getOrCreateSession(joinConfig)
                            .joinMeeting(null, null, null)
                        val type = joinConfig.getMeetingType()
                        val uuid = joinConfig.getMeetingDetailConfig()?.getMeetingUUID()
                        TraceReporter2.reportSystemEvent("pre_enter_meeting", type, uuid)
                    }
                }
            )
        }
    }

    /**
     * Sets the subtitle to the title whenever either the name or the title is non-empty. Example:
     * name "A" and title null sets the text to null, which clears the layout's text.
     */
    private fun setSubTitle(userName: String?, title: String?) {
        if ((userName != null && !TextUtils.isEmpty(userName)) || (title != null && !TextUtils.isEmpty(title))) {
            subTitleView?.text = title
        }
    }

    // 请求域内头像信息
    private fun fetchUserInfo(userId: String?) {
        // An empty inviter id gives no lookup, so the avatar stays as the model left it.
        if (TextUtils.isEmpty(userId)) {
            MeetingLogger.logError(tag, "getUserInfo userId is null")
            return
        }

        // If the profile service is not registered, the safe call makes this a no-op. The id is
        // passed through the query's extra field.
        TaurusSdk.getService(UserProfileRepository::class.java)?.queryUser(UserQuery.UserQueryBuilder().extra(userId).build(), object : SignCallback<UserBean> {
            override fun onError(error: ApiError) {
                MeetingLogger.logError(tag, "getUserBean error = ${error.errorCode},${error.errorMsg}")
            }

            // A missing name or avatar on the result is passed as null, so setAvatar falls back to
            // the name-only form.
            override fun onSuccess(result: UserBean) {
                setAvatar(
                    avatarView,
                    result.name?.value,
                    result.avatar?.value
                )
            }
        })
    }

    //region 耳机监听
    // 监听耳机，自动开启耳机模式
    private val headsetListener: EventListener2<HeadestMsg> = object : EventListener2<HeadestMsg> {
        // Null events are ignored. enable is passed on as the plugged-in flag.
        override fun onMessage(event: HeadestMsg?) {
            if (event != null) {
                updateSpeakerState(event.enable)
            }
        }
    }

    /**
     * With no activity, nothing is registered and headsetReceiver stays null. Otherwise both the
     * SDK event listener and a broadcast receiver for ACTION_HEADSET_PLUG are added; onDestroyView
     * removes both.
     */
    private fun registerHeadsetReceiver() {
        if (activity == null)
            return
        TaurusSdk.addEventListener(HeadestMsg::class.java, headsetListener)
        headsetReceiver = HeadsetPlugReceiver()
        IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            requireActivity().registerReceiver(headsetReceiver, this)
        }
    }
    //endregion

    override fun onDestroyView() {
        // The camera is released first, even when the activity is gone. Unregistering mirrors
        // registerHeadsetReceiver and is skipped with no activity.
        super.onDestroyView()
        cameraPreview.destroyCamera()
        if (activity == null) {
            clearCache()
            return
        }
        requireActivity().unregisterReceiver(headsetReceiver)
        TaurusSdk.removeEventListener(HeadestMsg::class.java, headsetListener)
        clearCache()
    }

    /**
     * Plugging in greys out and disables the speaker toggle, relabels it as earphone, shows a
     * toast and sets speakerOn to false. Unplugging restores the speaker look and sets speakerOn
     * to true, even if the user had switched it off before.
     */
    private fun updateSpeakerState(isPlugIn: Boolean) {
        // 是否是耳机
        if (isPlugIn) {
            speakerView.setIconFontColor(AppResources4.ColorRes.avmeeting_unable_color)
            // 耳机不可选
            speakerView.isEnabled = false
            ToastUtil.showToast(
                TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_earphone)
            )
            // 文案替换为耳机
            speakerView.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_icon_earphone_line))
            speakerView.setText(TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_earphone))
            // 修改选中状态
            speakerOn = false
        } else {
            speakerView.setIconFontColor(AppResources4.ColorRes.taurusColorWhite)
            // 耳机可选
            speakerView.isEnabled = true
            // 恢复扬声器文案
            speakerView.setIconFont(TaurusManager.getApplication().getString(AppResources4.StringRes.taurus_icon_speakeron_line))
            speakerView.setText(TaurusManager.getApplication().getString(AppResources4.StringRes.meeting_speaker_text))
            speakerOn = true
        }
    }

    /**
     * Parses the model from the action's JSON. Only "voice" meetings set meetingType, and they
     * also force the camera off; other types leave meetingType null. Join types other than the two
     * shown leave bizScene as "".
     */
    private fun parseArguments() {
        if (arguments == null)
            return
        val videoMeetingAction = arguments!!.getParcelable<VideoMeetingAction<*>>("avmeeting_action")
        if (videoMeetingAction == null)
            return
        meetingModel = JSON.parseObject(videoMeetingAction.meetingModelJson, MeetingListModel::class.java)
        if (TextUtils.equals(meetingModel?.meetingType, "voice")) {
            cameraOn = false
            meetingType = meetingModel?.meetingType
        }
        when (videoMeetingAction.avmeetingType) {
            VideoMeetingAction.AVMEETING_JOIN_TYPE_IMBANNER -> {
                bizScene = "imBanner"
            }
            VideoMeetingAction.AVMEETING_JOIN_TYPE_MEETING_LIST -> {
                bizScene = "meetingList"
            }
        }
    }

    /**
     * Passes the URL only when it passes validation; otherwise the view gets null and is given
     * only the display name.
     */
    private fun setAvatar(avatarView: TaurusAvatarImageView?, displayName: String?, avatarUrl: String?) {
        if (isValidAvatarUrl(avatarUrl)) {
            avatarView?.setAvatar(displayName, avatarUrl)
        } else {
            avatarView?.setAvatar(displayName, null)
        }
    }

    /**
     * A media-id URI is valid if it converts to an HTTP URL without throwing. Any other URL is
     * valid only if it maps to a non-null media-id object. Empty input, or any throwable during
     * conversion, gives false.
     */
    private fun isValidAvatarUrl(avatarUrl: String?): Boolean {
        return if (TextUtils.isEmpty(avatarUrl)) {
            false
        } else {
            val isMediaIdUri = MediaIdManager.isMediaIdUri(avatarUrl)
            try {
                if (isMediaIdUri) {
                    MediaIdManager.transferToHttpUrl(avatarUrl)
                } else {
                    if (MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(avatarUrl)) == null) {
                        return false
                    }
                }
            } catch (th: Throwable) {
                return false
            }
            return true
        }
    }

    /**
     * Cancel updates the join status, stops the monitor if that service exists and closes the
     * activity. Join does nothing when there is no model.
     */
    override fun onClick(view: View?) {
        if (view == null) return
        if (view.id == AppResources4.IdRes.av_btn_cancel_meeting) {
            // 取消按钮
            MeetingSessionManager.handleJoinStatus()
            val module = TaurusSdk.getService(DingguardSdkBridge::class.java)
            if (module != null) {
                module.stopMonitor()
            }
            activity?.finish()
            return
        }
        if (view.id == AppResources4.IdRes.av_btn_join_meeting) {
            // 加入视频会议
            meetingModel?.let {
                // quickEntered is set before the request so a pending pre-join response sees it
                // and backs off.
                this.quickEntered = true
                this.joinMeeting(it, "N")
            }
        }
    }

    /**
     * force is "N" on the first attempt and "Y" when the user confirms the "1001" dialog.
     */
    private fun joinMeeting(model: MeetingListModel, force: String) {
        val createMeetingSetting = CreateMeetingSetting.createSetting(model.meetingCode, bizScene)
        createMeetingSetting.force = force
        // The non-null assertion throws if the meeting API service is not registered.
        TaurusSdk.getService(AVMeetingApi::class.java)!!.joinMeeting(createMeetingSetting, object : SignCallback<CreateMeetingResp> {
            override fun onError(error: ApiError) {
                if (!MeetingHelper.isActivityAlive(activity)) {
                    MeetingLogger.logError(tag, "joinMeeting holder activity is not activate, ignore")
                    return
                }
                // "1001" asks for confirmation and retries with force "Y". "30008" shows the
                // server message in a dialog. Any other code shows a toast.
                if ("1001" == error.errorCode) {
                    if (alertDialog == null) {
                        // The positive button captures this call's model. The dialog is reused, so
                        // later "1001" errors still retry with that first model.
                        alertDialog = MyAlertDialog.Builder(activity)
                            .setMessage(getString(AppResources4.StringRes.avmeeting_join_avmeeting_tip))
                            .setPositiveButton(getString(AppResources4.StringRes.avmeeting_answer_call), object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    joinMeeting(model, "Y")
                                }
                            })
                            .setNegativeButton(getString(AppResources4.StringRes.cancel), null)
                            .create()
                    }
                    alertDialog!!.show()
                } else if ("30008" == error.errorCode) {
                    MeetingDialogs.showCommonMessage(error.errorMsg, requireActivity())
                } else {
                    ToastUtil.showToast(activity, error.errorMsg)
                }
            }

            override fun onSuccess(response: CreateMeetingResp?) {
                // The click is tracked before the activity check, so it is recorded even if the
                // screen is already gone.
                TraceFacade.trackClick(getPageName(), "Button_clk_in_video_meet")
                if (!MeetingHelper.isActivityAlive(activity)) {
                    MeetingLogger.logError(tag, "joinMeeting holder activity is not activate, ignore")
                    return
                }
                response?.let {
                    val userConfig = UserConfig()
                    userConfig.userId = SessionManager.getInstance().userId
                    userConfig.openCameraDefault = isCameraOn()
                    userConfig.meetingType = getMeetingType()
                    userConfig.isMaster = true
                    userConfig.openSpeakerDefault = isSpeakerOn()
                    // The microphone starts muted when its toggle is locked against changes.
                    userConfig.muteAudioDefault = microphoneView.isChangeEnable.not()
                    userConfig.bizScene = getBizScene()
                    // If a pre-join session exists, it gets the final user settings and response,
                    // keyed by the response's meeting code.
                    if (preJoin) {
                        MeetingSessionManager.updateJoinConfig(response.meetingCode, userConfig, response)
                    }
                    // Both checks are needed so requireContext and requireActivity below cannot
                    // throw.
                    if (context != null && activity != null) {
                        MeetingModuleInterface.getImpl()!!.startMeeting(requireContext(), userConfig, response)
                        requireActivity().finish()
                    }

                } ?: run {
                    // A success with a null response is treated as a server data error and shown
                    // as a toast.
                    MeetingLogger.logError(tag, "joinMeeting result is null")
                    ToastUtil.showToast(
                        TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(AppResources4.StringRes.av_server_data_error)
                    )
                }
            }
        })
    }

    fun clearCache() {
        cache?.clear()
    }
}
