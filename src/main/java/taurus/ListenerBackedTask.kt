/*
 * Abstract base that holds an activity weakly plus a listener and a mode, while subclasses supply
 * the string items and a maximum count.
 */
package taurus

import android.support.v4.app.FragmentActivity
import java.lang.ref.WeakReference

abstract class ListenerBackedTask(activity: FragmentActivity,
                                           val listener: PageListener2,
                                           val mode: Int) {

    private val items: ArrayList<String> = ArrayList()

    /**
     * Weak, so the task does not keep the activity alive, and getActivity returns null once it is
     * collected.
     */
    private val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)

    fun getActivity(): FragmentActivity? {
        return activityRef.get()
    }

    fun getItems(): ArrayList<String> {
        // The same list is passed on every call and is not cleared here, so a subclass that only
        // appends grows it each time.
        populate(items)
        return items
    }

    abstract fun getMaxCount(): Int

    protected abstract fun populate(list: MutableList<String>)
}
