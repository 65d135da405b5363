/*
 * Keeps a process-wide set of live ParticipantVideoView instances, logging the size on each add
 * and remove, and can release every tracked view's bound participant at once. All three methods
 * synchronize on the object, so the set is never changed by two threads together.
 */
package taurus

import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantVideoView

object ExistRenderViewCountManager {

    private val renderViews = mutableSetOf<ParticipantVideoView>()

    @Synchronized
    fun addRenderView(participantVideoView: ParticipantVideoView) {
        renderViews.add(participantVideoView)
        MeetingLogger.logDebug("ExistRenderViewCountManager-- increase", "${renderViews.size}")
    }

    @Synchronized
    fun releaseAllRenderViews() {
        // Iterates over a copy, so changes made to the set while the loop runs do not break the
        // iteration.
        renderViews.toList().forEach {
            it.releaseBoundParticipant()
        }
        renderViews.clear()
    }

    @Synchronized
    fun removeRenderView(participantVideoView: ParticipantVideoView) {
        renderViews.remove(participantVideoView)
        MeetingLogger.logDebug("ExistRenderViewCountManager-- decrease", "${renderViews.size}")
    }
}
