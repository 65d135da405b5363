package taurus

import android.content.Context
import android.support.v4.app.Fragment

/**
 * Handles one navigator tab: gives the fragment it shows (null for tabs that open elsewhere), its
 * unread count, and what a tap or a second tap does. The tab key is the model's id.
 */
abstract class NavigatorProcessor(val model: NavigatorProcessorModel) {

    /** Told whenever the tab's unread count changes; subclasses report through it. */
    interface UnreadCountListener {
        fun onCountChanged(count: Int)
    }

    protected var listener: UnreadCountListener? = null

    val tabKey: String
        get() = model.id

    fun setUnreadCountListener(listener: UnreadCountListener?) {
        this.listener = listener
    }

    abstract fun getFragment(): Fragment?

    open fun getUnreadCount(): Int = 0

    /** The tab is selected. */
    abstract fun onClick(context: Context)

    /** The selected tab is tapped again. */
    open fun onShow(context: Context) {}

    /** The tab is long-pressed in the bottom bar or the drawer. */
    open fun onLongPress(context: Context) {}

    open fun onDestroy() {
        listener = null
    }
}
