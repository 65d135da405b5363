/*
 * Shows one participant's video inside a RelativeLayout. It creates an SDK texture render view,
 * adds it as the layout's child and registers it with the Participant. A bind and a release work
 * as a pair: release detaches and releases the view and clears the children, and the bind methods
 * add a child only when the layout is empty. resume and pause wrap this pair. A nested listener
 * reacts to frame size changes, broadcasting screen-share orientation and optionally switching the
 * view to wrap-content.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.alibaba.alimeeting.uisdk.model.Participant
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKRendererEvents
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

import taurus.AppResources4
import taurus.MeetingLogger
import taurus.TaurusManager

class ParticipantVideoView : RelativeLayout {
    companion object {
        private val amsdkTextureRenderViewList = mutableListOf<AMSDKTextureRenderView>()
    }

    var participant: Participant? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
    }

    /**
     * Releasing first empties the layout, so the bind below sees childCount 0 and really adds its
     * new view.
     */
    fun resume(participant: Participant, eglBase: AMSDKEglBase){
        MeetingLogger.logError("bindParticipant ", "resume")
        releaseBoundParticipant()
        bindParticipant(participant,eglBase)
    }

    fun pause(){
        MeetingLogger.logError("bindParticipant ", "pause  $participant")
        releaseBoundParticipant()
    }

    /**
     * fitStart matters only for screen shares: true centres a wrap-content view, and false fills
     * the parent like camera streams. autoFit goes to the frame listener. If the render view
     * cannot be created, the method logs and returns without touching the participant field.
     */
    fun bindParticipant(
        participant: Participant,
        eglBase: AMSDKEglBase,
        fitStart: Boolean = true,
        autoFit: Boolean = false
    ) {
        val amsdkTextureRenderView = try {
            createRenderView(participant, eglBase, autoFit)
        } catch (e: Exception) {
            MeetingLogger.logVerbose("bindParticipant error ", "error ${e.message}", e)
            return
        }

        if (participant.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
            if (fitStart) {
                // A child is added only to an empty layout. If a child is already present, the new
                // view is still registered with the participant below but is not shown here, which
                // is why resume releases before binding.
                if (childCount == 0) {
                    amsdkTextureRenderView.id = AppResources4.IdRes.meeting_light_texture_view
                    val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.addRule(CENTER_IN_PARENT)
                    addView(amsdkTextureRenderView, layoutParams)
                }
            } else {
                if (childCount == 0) {
                    amsdkTextureRenderView.id = AppResources4.IdRes.meeting_light_texture_view
                    addView(amsdkTextureRenderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
        } else if (childCount == 0) {
            amsdkTextureRenderView.id = AppResources4.IdRes.meeting_light_texture_view
            addView(amsdkTextureRenderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        participant.addRenderView(amsdkTextureRenderView)
        this.participant = participant

        // For a remote participant whose video is on but not yet being decoded, this starts video.
        // The local publisher and streams already decoding are skipped.
        if (!participant.isPublisher() && participant.isVideoOn && !participant.streamDecoding()) {
            participant.enableVideo(true, null)
        }
    }

    /**
     * Same flow as bindParticipant, but the view is always wrap-content with no centring rule,
     * autoFit stays false, and video is never enabled for remote streams.
     */
    fun bindParticipantForceFit(participant: Participant,
                      eglBase: AMSDKEglBase) {
        val amsdkTextureRenderView = try {
            createRenderView(participant, eglBase)
        } catch (e: Exception) {
            MeetingLogger.logVerbose("bindParticipant error ", "error ${e.message}", e)
            return
        }
        if (childCount == 0) {
            amsdkTextureRenderView.id = AppResources4.IdRes.meeting_light_texture_view
            addView(
                amsdkTextureRenderView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        participant.addRenderView(amsdkTextureRenderView)
        this.participant = participant
    }

    /**
     * Does nothing when no participant is bound. Otherwise the view is removed from the
     * participant before it is released, then every child is removed so the next bind can add a
     * fresh one.
     */
    fun releaseBoundParticipant() {
        MeetingLogger.logDebug(
            "ParticipantVideoView--releaseBoundParticipant",
            "releaseBoundParticipant $participant $this"
        )
        participant?.let {
            val amsdkTextureRenderView = findRenderView(this)
            it.removeRenderView(amsdkTextureRenderView)
            amsdkTextureRenderView?.release()
            removeAllViews()
            participant = null
        }
    }

    /**
     * Uses equals semantics through !=. Null against null counts as unchanged, and any bound
     * participant against null counts as changed.
     */
    fun isParticipantChanged(newParticipant: Participant?): Boolean {
        MeetingLogger.logDebug(
            "bindRenderView",
            "isParticipantChanged $participant  $newParticipant  "
        )
        return participant != newParticipant
    }

    /**
     * Returns the child only when the layout holds exactly one child and it is a texture render
     * view. Zero children, two or more children, or another view type all give null.
     */
    private fun findRenderView(rootView: ViewGroup): AMSDKTextureRenderView? {
        val amsdkTextureRenderView = if (rootView.childCount == 1)
            rootView.getChildAt(0)
        else
            null
        if (amsdkTextureRenderView !is AMSDKTextureRenderView) {
            return null
        }
        return amsdkTextureRenderView
    }

    private fun createRenderView(
            participant: Participant,
            eglBase: AMSDKEglBase,
            autoFit: Boolean = false
    ): AMSDKTextureRenderView {
        val clientTypeName = if (participant.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) "screen" else ""
        // The listener receives the view itself so it can later replace that view's layout params.
        return AMSDKTextureRenderView(context, clientTypeName).also {
            it.init(
                eglBase,
                RendererEventsListener(
                    autoFit,
                    participant,
                    it
                )
            )
            // Mirroring is on only for the local camera stream, never for screen shares. Aspect-fit
            // applies to both scaling arguments.
            it.setMirror(participant.isPublisher() && participant.clientType != AMSDKClientType.TYPE_SCREEN_SHARE)
            it.setScalingType(
                AMSDKScalingType.SCALE_ASPECT_FIT,
                AMSDKScalingType.SCALE_ASPECT_FIT
            )
        }
    }

    class RendererEventsListener(
        private val autoFit: Boolean,
        private val participant: Participant,
        private val view: AMSDKTextureRenderView
    ) : AMSDKRendererEvents {
        override fun onFirstFrameRendered() {
            MeetingLogger.logError("ParticipantVideoView", "onFirstFrameRendered")
        }

        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
            MeetingLogger.logError(
                "ParticipantVideoView",
                "videoWidth x videoHeight = ${videoWidth}x${videoHeight}, autoFit =$autoFit"
            )
            val clientType = participant.clientType
            // Screen shares announce orientation through a local broadcast. A 1920x1080 frame
            // sends IS_SCREEN_LANDSCAPE true, while a 1080x1920 or square frame sends false.
            if (clientType == AMSDKClientType.TYPE_SCREEN_SHARE) {
                val intent = Intent("TAURUS_SHARE_CONFIGURATION_ACTION").apply {
                    putExtra("IS_SCREEN_LANDSCAPE", videoWidth > videoHeight)
                }
                LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent)
            }
            // With autoFit, a landscape frame switches the view to plain wrap-content
            // RelativeLayout params, which carry no CENTER_IN_PARENT rule. post runs the change on
            // the view's UI thread queue.
            if (autoFit && videoWidth > videoHeight) {
                view.post {
                    view.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
    }
}
