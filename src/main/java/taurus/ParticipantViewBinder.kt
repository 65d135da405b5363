/*
 * Binds a participant's video to a ViewGroup: the group's tag holds the bound participant and its
 * single child is the texture render view. bindParticipant creates a renderer, attaches it and
 * registers it with the participant; releaseBoundParticipant unregisters, releases and removes it;
 * isParticipantChanged compares the tag with a participant. A renderer is attached only to an
 * empty group, so a group is released before it is bound to someone else.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import com.alibaba.alimeeting.uisdk.model.Participant
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.render.AMSDKEglBase
import com.obravex.meeting.api.render.AMSDKScalingType
import com.obravex.meeting.api.render.AMSDKTextureRenderView

internal object ParticipantViewBinder {

    fun ViewGroup.releaseBoundParticipant() {
        // If the tag is not a Participant, the children are kept and only the tag is cleared.
        val participant = tag as? Participant
        if (participant != null) {
            val renderer = findRenderView(this)
            // The renderer is null here when no single render child was found.
            participant.removeRenderView(renderer)
            renderer?.release()
            removeAllViews()
        }
        tag = null
    }

    fun ViewGroup.isParticipantChanged(participant: Participant?): Boolean {
        // Compares with equals, so an unbound group and a null participant count as unchanged.
        return tag != participant
    }

    fun ViewGroup.bindParticipant(participant: Participant?, eglBase: AMSDKEglBase) {
        // A null renderer means there is no participant or creation failed, and then nothing is
        // attached and the tag is left as it was.
        val renderer: AMSDKTextureRenderView? = if (participant != null) createRenderView(eglBase, participant) else null
        if (renderer != null) {
            attachRenderView(renderer, this)
            if (participant != null) {
                participant.addRenderView(renderer)
                tag = participant
            }
        }
    }

    /**
     * 查找已经挂载的TextureView
     */
    private fun findRenderView(view: ViewGroup): AMSDKTextureRenderView? {
        // 只有唯一的child时才视为已挂载
        val children = view.childCount
        // With two or more children nothing counts as mounted, even if one of them is a render
        // view.
        val firstChild = if (children == 1) {
            view.getChildAt(0)
        } else {
            null
        }

        if (firstChild == null) {
            return null
        }

        if (firstChild is AMSDKTextureRenderView) {
            return firstChild
        }

        return null
    }

    private fun createRenderView(eglBase: AMSDKEglBase, participant: Participant?): AMSDKTextureRenderView? {
        try {
            // A null appContext throws here and is caught below, so creation then returns null.
            val ctx = MeetingSdk.appContext!!
            val renderer = AMSDKTextureRenderView(ctx)
            renderer.init(eglBase)
            // Only the local camera stream is mirrored, never a remote stream or a screen share.
            renderer.setMirror(participant?.isPublisher == true && participant.clientType != AMSDKClientType.TYPE_SCREEN_SHARE)
            renderer.setScalingType(AMSDKScalingType.SCALE_ASPECT_FILL, AMSDKScalingType.SCALE_ASPECT_FIT)
            return renderer
        } catch (e: Exception) {
            // NPE or BUG
        }
        return null
    }

    private fun attachRenderView(renderer: AMSDKTextureRenderView, view: ViewGroup) {
        // With existing children the renderer is not added, yet bindParticipant still registers it
        // with the participant and sets the tag.
        if (view.childCount == 0) {
            renderer.id = AppResources4.IdRes.meeting_light_texture_view
            val rlp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.addView(renderer, rlp)
            renderer.visibility = View.VISIBLE
        }
    }

}
