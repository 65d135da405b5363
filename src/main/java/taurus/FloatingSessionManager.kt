/*
 * Shows and hides the meeting's floating window. Before each show it picks a content view that
 * matches the joined meeting's type, places that view inside a shared float container, and shows
 * both. Clicks on the container are forwarded to the current content view's listener.
 */
package taurus

import android.view.View
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.taurus.avmeeting.impl.floating.CallContentView
import com.alibaba.taurus.avmeeting.impl.floating.MeetingFloatView
import com.alibaba.taurus.avmeeting.impl.floating.ParticipantNewContentView

object FloatingSessionManager {
    private val floatView = MeetingFloatView(TaurusManager.getApplication())
    /**
     * Starts as participant content; show() may swap it for call content when the meeting type is
     * a call.
     */
    private var contentView: FloatingContentView? = ParticipantNewContentView(TaurusManager.getApplication())
    var meetingType: String? = null
    var participant: Participant? = null
    var meetingCode: String? = null
    fun show() {
        updateContentView(MeetingSessionManager.joinConfig?.meetingType)
        if (contentView == null) {
            return
        }
        // A float already on screen blocks a second show, so the container never receives the
        // content view twice.
        if (FloatingWindowManager.isFloatingShown()== true) {
            MeetingLogger.logError("FloatingSessionManager", "float is showing " + MeetingSessionManager.joinConfig?.meetingCode)
            return
        }
        floatView.addView(contentView!!.floatingView)
        contentView!!.show()
        floatView.show()
    }

    fun hide() {
        // Views are detached before the content is told to hide, so the next show() can attach a
        // freshly chosen content view.
        floatView.removeAllViews()
        if (contentView != null) {
            contentView!!.hide()
        }
        floatView.hide()
    }

    private fun updateContentView(meetingType: String?) {
        MeetingLogger.logVerbose("FloatingSessionManager", "meetingType = $meetingType")
        if (meetingType != null) {
            when (meetingType) {
                "video", "voice" -> if (contentView !is ParticipantNewContentView) {
                    contentView = ParticipantNewContentView(TaurusManager.getApplication())
                }
                "voiceCall", "videoCall" -> if (contentView !is CallContentView) {
                    contentView = CallContentView(TaurusManager.getApplication())
                }
            }
        }
    }

    init {
        floatView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (contentView != null) {
                    contentView!!.mFloatingClickListener.onClick()
                }
            }
        })
    }
}
