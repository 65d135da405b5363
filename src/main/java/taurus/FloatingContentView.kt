/*
 * Base for floating-window content: a meeting SDK callback that supplies the view to float and
 * show/hide hooks, plus a click listener that must be set before any click reaches it.
 */
package taurus

import android.view.View
import com.obravex.meeting.api.AMSDKMeetingCallBack

abstract class FloatingContentView : AMSDKMeetingCallBack() {
    interface FloatingClickListener {
        fun onClick()
    }

    lateinit var mFloatingClickListener: FloatingClickListener

    fun setFloatingClickListener(listener: FloatingClickListener) {
        mFloatingClickListener = listener
    }

    abstract val floatingView: View?
    abstract fun show()
    abstract fun hide()
}
