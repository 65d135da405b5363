/*
 * Shows one meeting participant as a tile: a live video surface, or an avatar placeholder when
 * video cannot be shown, plus the name, a "me" tag, audio and talking icons, a weak-network tip, a
 * screen-share tip and an optional menu at the end. Callers bind a Participant once through
 * bindAllProperties, which renders, or bindAllPropertiesNotRender, which only drives resume and
 * pause. Later Participant.PropertyChange events go through updateParticipantProperty, which
 * re-runs only the binders for the changed properties. The eglBase stored by a full bind is what
 * later resumes use to render, so a full bind must come first. The render view is added to and
 * removed from ExistRenderViewCountManager as binding, pausing and releasing happen.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.render.AMSDKEglBase

import taurus.ActivityUtil
import taurus.ExistRenderViewCountManager
import taurus.MeetingHelper
import taurus.MeetingLogger
import taurus.MeetingVideoChecker
import taurus.R
import taurus.TalkingSpeakerRegistry
import taurus.TaurusManager

/**
 * Description：参会人员显示
 */
class ParticipantShowView : RelativeLayout {

    private lateinit var container: ViewGroup
    /**
     * Holds the bound participant; getParticipant and isParticipantChanged both read it from here,
     * and it is the object counted by ExistRenderViewCountManager.
     */
    private lateinit var videoHolder: ParticipantVideoView
    private lateinit var loadingView: CircleLoadingView
    /**
     * Always toggled opposite to videoHolder; INVISIBLE rather than GONE is used for the hidden
     * side, so the layout keeps its size.
     */
    private lateinit var videoOffPlaceholderContainer: View
    private lateinit var sharingScreenTip: View
    private lateinit var videoOffAvatar: TaurusAvatarImageView
    private lateinit var imgAudioState: ImageView
    private lateinit var txtVideoOnParticipantName: TextView
    /**
     * Visible only when audio is on, the participant is talking, TalkingSpeakerRegistry reports a
     * recent speaker and main speaker mode is off.
     */
    private lateinit var imgAudioStateTalking: View
    private lateinit var networkStateTip: TextView
    private lateinit var meTipTv: TextView       // "我" 标识
    private lateinit var menuToolbar: LinearLayout
    private lateinit var menuEndToolbar: LinearLayout
    /**
     * Shown when the participant's video is off and gone otherwise, independent of which of video
     * or avatar is showing.
     */
    private lateinit var imgVideo: View
    /**
     * Called by notifyHostChange when an IS_HOST_CHANGE property arrives; null means host changes
     * are ignored.
     */
    private var endMenuListener: ((participant: Participant) -> Unit)? = null

    fun setMainMode() {

    }

    var mainMode: Boolean = false

    /**
     * Set on every full bind and read by bindVideoPlayback; while it is still null, a resumed
     * participant is not rendered.
     */
    var eglBase: AMSDKEglBase? = null

    /**
     * All three constructors inflate through initViews, so every lateinit view field is set once
     * construction returns, whichever constructor is used.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * Controls the avatar size and hides the talking indicator; removeLoadingView also reads it to
     * restore the avatar size.
     */
    private var mainSpeakerMode: Boolean = false     // 主讲人模式

    /**
     * Resizes at once; e.g. true gives a 96dp avatar with 24f text, false gives 48dp with 12f
     * text.
     */
    fun setMainSpeakerMode(mainSpeakerMode: Boolean) {
        this.mainSpeakerMode = mainSpeakerMode
        if (mainSpeakerMode) {
            val params = videoOffAvatar.layoutParams
            params.height = ActivityUtil.dip2px(context, 96f)
            params.width = ActivityUtil.dip2px(context, 96f)
            videoOffAvatar.layoutParams = params
            videoOffAvatar.setTextSize(24f)
        } else {
            val params = videoOffAvatar.layoutParams
            params.height = ActivityUtil.dip2px(context, 48f)
            params.width = ActivityUtil.dip2px(context, 48f)
            videoOffAvatar.layoutParams = params
            videoOffAvatar.setTextSize(12f)
        }
    }

    private fun initViews(context: Context) {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the lookups below search them.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.widget_meeting_secondary_staging, this, true)
        container = contentView.findViewById(R.id.container)
        videoHolder = contentView.findViewById(R.id.videoHolder)
        videoOffPlaceholderContainer = contentView.findViewById(R.id.videoOffPlaceholderContainer)
        sharingScreenTip = contentView.findViewById(R.id.sharing_screen_tip)
        loadingView = contentView.findViewById(R.id.loading_view)
        videoOffAvatar = contentView.findViewById(R.id.videoOffAvatar)
        imgAudioState = contentView.findViewById(R.id.imgAudioState)
        txtVideoOnParticipantName = contentView.findViewById(R.id.txtVideoOnParticipantName)
        imgAudioStateTalking = contentView.findViewById(R.id.imgAudioStateTalking)
        networkStateTip = contentView.findViewById(R.id.networkWeakTip)
        meTipTv = contentView.findViewById(R.id.me_tip_tv)
        menuToolbar = contentView.findViewById(R.id.menu_toolbar)
        menuEndToolbar = contentView.findViewById(R.id.menu_toolbar_end)
        imgVideo = contentView.findViewById(R.id.imgVideo)
    }

    /**
     * 绑定画面的所有属性(注意:这里有渲染)
     */
    fun bindAllProperties(
        participant: Participant,
        eglBase: AMSDKEglBase
    ) {
        // The eglBase is stored first so later resume events can render with it; the loader is
        // removed before binding so the avatar size is restored before the extra info draws.
        this.eglBase = eglBase
        removeLoadingView()
        bindVideo(participant, eglBase)
        bindExtraInfo(participant)
    }

    /**
     * 绑定画面的所有属性(注意:这里没有渲染)
     */
    fun bindAllPropertiesNotRender(
        participant: Participant,
        eglBase: AMSDKEglBase
    ) {
        // Never binds a new participant to videoHolder; bindVideoPlayback resumes or pauses
        // whatever is already bound, using this stored eglBase.
        this.eglBase = eglBase
        removeLoadingView()
        bindExtraInfo(participant)
        bindVideoPlayback(participant)
    }

    /**
     * 参会人是否改变
     */
    fun isParticipantChanged(newParticipant: Participant?) =
        videoHolder.isParticipantChanged(newParticipant)

    private fun bindVideo(
        participant: Participant,
        eglBase: AMSDKEglBase
    ) {

        // The old participant is released before the new one is bound, then the holder is
        // registered again in the render count.
        videoHolder.releaseBoundParticipant()
        videoHolder.bindParticipant(participant, eglBase)
        ExistRenderViewCountManager.addRenderView(videoHolder)
    }

    private fun notifyHostChange(newParticipant: Participant) {
        endMenuListener?.invoke(newParticipant)

    }


    /**
     *  根据参会人更新用户属性
     */
    fun bindExtraInfo(participant: Participant) {
        // User info, network and video state each set the video and placeholder visibility under
        // the same conditions, so the final bindVideoState call decides the result and also sets
        // imgVideo.
        bindAudioState(participant)
        bindUserInfo(participant)
        bindNetworkState(participant)
        bindVideoState(participant)
    }

    fun getParticipant(): Participant {
        // The !! throws NullPointerException when videoHolder holds no participant.
        return videoHolder.participant!!
    }

    internal fun updateParticipantProperty(propertyChange: Participant.PropertyChange, eglBase: AMSDKEglBase) {
        val newParticipant = propertyChange.newParticipant
        // A running loader means the tile is showing the placeholder from
        // showDefaultAvatarNoParticipant, so the first change is treated as fresh data: a full
        // non-rendering bind instead of per-property updates.
        if (loadingView.ismIsRunning()) {
            bindAllPropertiesNotRender(newParticipant, eglBase)
            removeLoadingView()
            return
        }

        // Each changed property runs its own binder, so one event can run a binder twice, e.g.
        // IS_AUDIO_ON and IS_TALKING together both call bindAudioState; properties not listed are
        // ignored.
        for (property in propertyChange.getChangedProperties()) {
            when (property) {
                Participant.ChangeableProperty.IS_AUDIO_ON -> bindAudioState(newParticipant)
                Participant.ChangeableProperty.IS_VIDEO_ON -> bindVideoState(newParticipant)
                Participant.ChangeableProperty.USER_INFO -> bindUserInfo(newParticipant)
                Participant.ChangeableProperty.NETWORK_STATE -> bindNetworkState(newParticipant)
                Participant.ChangeableProperty.IS_TALKING -> bindAudioState(newParticipant)
                // Both a resume and a stream becoming ready re-run playback, which resumes or
                // pauses according to isResumed.
                Participant.ChangeableProperty.IS_RESUME -> bindVideoPlayback(newParticipant)
                Participant.ChangeableProperty.IS_STREAM_READY -> bindVideoPlayback(newParticipant)
                Participant.ChangeableProperty.IS_ONLINE -> {
                    // Coming online rebinds the video fully with the passed eglBase: release, bind
                    // and register the render view again.
                    bindVideo(newParticipant, eglBase)
                }
                Participant.ChangeableProperty.IS_HOST_CHANGE ->  {
                    notifyHostChange(newParticipant)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Shrinks the avatar to 32dp with 8f text so it sits inside the pulse, which grows from a 16dp
     * to a 32dp radius; runs until removeLoadingView or release stops it.
     */
    private fun showLoadingView() {
        MeetingLogger.logInfo("showLoadingView-- ", "showLoadingView  ")
        loadingView.visibility = View.VISIBLE

        val params = videoOffAvatar.layoutParams
        loadingView.setInitialRadius(
            ActivityUtil.dip2px(
                TaurusManager.getApplication(),
                16f
            ).toFloat()
        )
        loadingView.setMaxRadius(
            ActivityUtil.dip2px(
                TaurusManager.getApplication(),
                32f
            ).toFloat()
        )
        params.height = ActivityUtil.dip2px(context, 32f)
        params.width = ActivityUtil.dip2px(context, 32f)
        videoOffAvatar.setTextSize(8f)
        // Assigning layoutParams back, rather than only mutating them, is what makes the view lay
        // out again at the new size.
        videoOffAvatar.layoutParams = params

        loadingView.setDuration(4000L)
        loadingView.setStyle(Paint.Style.STROKE)
        loadingView.setSpeed(1000)
        loadingView.setColor(resources.getColor(R.color.taurusColorGreen))
        loadingView.setInterpolator(AccelerateInterpolator(1.2f))
        loadingView.start()
    }

    /**
     * Called on every full bind even when no loader is running; it stops, hides and always resets
     * the avatar size.
     */
    private fun removeLoadingView() {
        MeetingLogger.logInfo("ParticipantShowView", "removeLoadingView")
        loadingView.stop()
        loadingView.visibility = View.GONE

        // Restores the avatar used outside the loading state: 96dp with 24f text in main speaker
        // mode, 48dp with 12f text otherwise.
        val params = videoOffAvatar.layoutParams
        val avatarSize = if (mainSpeakerMode) 96f else 48f
        params.height = ActivityUtil.dip2px(context, avatarSize)
        params.width = ActivityUtil.dip2px(context, avatarSize)
        videoOffAvatar.setTextSize(if (mainSpeakerMode) 24f else 12f)
        videoOffAvatar.layoutParams = params
    }

    fun bindVideoState(participant: Participant) {
        bindVideoVisibility(participant)
    }

    /**
     * 根据参会人[isResumed]更新页面
     */
    private fun bindVideoPlayback(participant: Participant) {
        // Visibility is set before resuming or pausing, so the tile shows the right surface even
        // when eglBase is null.
        bindVideoVisibility(participant)

        // On resume the holder is registered and resumed; for a remote participant whose video is
        // off, video is enabled through the SDK, success is ignored and failure only logged.
        if (participant.isResumed()) {
            eglBase?.let {
                ExistRenderViewCountManager.addRenderView(videoHolder)
                videoHolder.resume(participant, it)
                val videoOn = participant.isVideoOn
                MeetingLogger.logDebug("ParticipantShowView", participant.name + " resume compare $videoOn  enableVideo true")
                if (!participant.isPublisher && !participant.isVideoOn) {
                    participant.enableVideo(
                        true,
                        object : AMSDKActionCallBack {
                            override fun onSuccess() {
                            }

                            override fun onFailed(errCode: String, errorMsg: String?) {
                                MeetingLogger.logError(
                                    "ParticipantShowView",
                                    "enableVideo onFailed = $errCode,$errorMsg"
                                )
                            }
                        })
                }
            }
        } else {
            // Pause mirrors resume: pause the holder, disable a remote participant's video if it
            // is on, then drop the holder from the render count.
            videoHolder.pause()
            val videoOn = participant.isVideoOn
            MeetingLogger.logDebug("ParticipantShowView", participant.name + " pause compare $videoOn  enableVideo false")
            if (!participant.isPublisher && participant.isVideoOn) {
                participant.enableVideo(
                    false,
                    object : AMSDKActionCallBack {
                        override fun onSuccess() {
                        }

                        override fun onFailed(errCode: String, errorMsg: String?) {
                            MeetingLogger.logError(
                                "ParticipantShowView",
                                "enableVideo onFailed = $errCode,$errorMsg"
                            )
                        }
                    })
            }
            ExistRenderViewCountManager.removeRenderView(videoHolder)
        }
    }

    fun bindNetworkState(participant: Participant) {
        // A weak status or a poor-network check shows the tip; e.g. a remote participant gets the
        // visible other-network text, while the publisher gets the tip hidden and a centered toast
        // on every call.
        if (participant.networkStatus == AMSDKNetworkStatus.WEAK || MeetingVideoChecker.checkPoorNetwork(participant)) {
            val textResId: CharSequence
            if (participant.isPublisher) {
                networkStateTip.visibility = View.GONE
                textResId = ""

                MeetingHelper.showCenteredToast(
                    TaurusManager
                        .getApplication()
                        .getString(R.string.avmeeting_your_network_weak)
                )
            } else {
                networkStateTip.visibility = View.VISIBLE
                textResId =
                    this.container.context.getString(R.string.avmeeting_other_network_weak)
            }
            networkStateTip.text = textResId
        } else {
            networkStateTip.visibility = View.GONE
        }

        // 网络状态更新
        if (participant.isVideoOn) {
            // A poor network hides a remote participant's video even when it is on; the
            // publisher's own video stays visible if resumed.
            if (MeetingVideoChecker.checkPoorNetwork(
                    participant
                ) && !participant.isPublisher
            ) {
                showVideoOffAvatar(participant)
            } else if (participant.isResumed()) {
                videoHolder.visibility = View.VISIBLE
                videoOffPlaceholderContainer.visibility = View.INVISIBLE
            } else {
                showVideoOffAvatar(participant)
            }
        } else {
            showVideoOffAvatar(participant)
        }
    }

    private fun bindVideoVisibility(participant: Participant) {
        // Video shows only if all three hold: video on, network not poor or participant is the
        // publisher, and resumed; e.g. video on, good network but paused gives the avatar.
        if (participant.isVideoOn && (!MeetingVideoChecker.checkPoorNetwork(participant) || participant.isPublisher) && participant.isResumed()) {
            videoHolder.visibility = View.VISIBLE
            videoOffPlaceholderContainer.visibility = View.INVISIBLE
        } else {
            showVideoOffAvatar(participant)
        }
        if (!participant.isVideoOn) {
            imgVideo.visibility = View.VISIBLE
        } else {
            imgVideo.visibility = View.GONE
        }
    }

    private fun showVideoOffAvatar(participant: Participant) {
        videoHolder.visibility = View.INVISIBLE
        videoOffPlaceholderContainer.visibility = View.VISIBLE
        // A screen-share client gets the screen-share icon in place of a name-based circle avatar.
        if (participant.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
            videoOffAvatar.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_meeting_screen_share
                )
            )
        } else {
            videoOffAvatar.setCircleAvatar(participant.name, participant.getAvatarUrl())
        }
    }

    /**
     * 当参会人不存在时，使用默认头像
     */
    fun showDefaultAvatarNoParticipant(name: String?, avatarUrl: String?) {
        // Hides every indicator and shows the placeholder with the given name and avatar; a loader
        // already running is left alone, so repeated calls do not restart it.
        videoHolder.visibility = View.INVISIBLE
        meTipTv.visibility = View.INVISIBLE
        networkStateTip.visibility = View.INVISIBLE
        imgAudioStateTalking.visibility = View.INVISIBLE
        imgAudioState.visibility = View.INVISIBLE
        sharingScreenTip.visibility = View.INVISIBLE
        videoOffPlaceholderContainer.visibility = View.VISIBLE
        txtVideoOnParticipantName.text = name
        videoOffAvatar.setCircleAvatar(name, avatarUrl)
        if (loadingView.ismIsRunning()) {
            return
        }
        showLoadingView()
    }

    /**
     * 更新用户信息
     */
    fun bindUserInfo(participant: Participant) {
        // The "me" tag is visible only for the publisher; the name is resolved with the
        // container's context.
        meTipTv.visibility = if (participant.isPublisher) View.VISIBLE else View.GONE
        txtVideoOnParticipantName.text = participant.resolveName(container.context)
        sharingScreenTip.visibility =
            if (participant.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) View.VISIBLE else View.GONE
        // Visibility is bound again because clientType also decides what the placeholder avatar
        // shows.
        bindVideoVisibility(participant)
    }

    /**
     * Stops the loader after releasing the participant; the loader's visibility is not changed
     * here.
     */
    fun release() {
        releaseBoundParticipant()
        loadingView.stop()
    }

    /**
     * 释放参会人
     */
    fun releaseBoundParticipant() {
        videoHolder.releaseBoundParticipant()
        // The holder is removed from the render count after its participant is released, matching
        // the add in bindVideo.
        ExistRenderViewCountManager.removeRenderView(videoHolder)
    }

    fun bindAudioState(participant: Participant) {
        // E.g. audio on and talking in main speaker mode still hides the talking icon.
        if (participant.isAudioOn && participant.isTalking) {
            if (TalkingSpeakerRegistry.isRecentSpeaker(participant.uuid) && !mainSpeakerMode) {
                imgAudioStateTalking.visibility = View.VISIBLE
            } else {
                imgAudioStateTalking.visibility = View.INVISIBLE
            }
        } else {
            imgAudioStateTalking.visibility = View.INVISIBLE
        }
        // The muted icon is the inverse of isAudioOn, whatever the talking state.
        if (participant.isAudioOn) {
            imgAudioState.visibility = View.GONE
        } else {
            imgAudioState.visibility = View.VISIBLE
        }
    }


    fun addEndMenuView(menu: View) {
        // Any earlier menu is removed first, so the end toolbar holds at most one menu view.
        menuEndToolbar.visibility = View.VISIBLE
        menuEndToolbar.removeAllViews()
        menuEndToolbar.addView(menu)
    }

    fun addEndMenuView(menu: View, width: Int, height: Int) {
        menuEndToolbar.visibility = View.VISIBLE
        menuEndToolbar.removeAllViews()
        // The width and height are passed to addView as the layout width and height of the menu.
        menuEndToolbar.addView(menu, width, height)
    }

    fun setEndMenuListener(endMenuListener: ((participant: Participant) -> Unit)? = null) {
        // Passing nothing clears the listener, since the parameter defaults to null.
        this.endMenuListener = endMenuListener
    }

    fun removeEndMenuView() {
        // Hides the end toolbar and removes its menu, the reverse of addEndMenuView.
        menuEndToolbar.visibility = View.GONE
        menuEndToolbar.removeAllViews()
    }


}
