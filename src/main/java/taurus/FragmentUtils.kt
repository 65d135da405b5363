/*
 * Adds a fragment to an activity through the support fragment manager. It does nothing when either
 * argument is null. When called off the main thread, it posts the same add-and-commit to the UI
 * thread instead of running it inline.
 */
package taurus

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

fun addFragmentSafely(activity: FragmentActivity?, fragment: Fragment?, tag: String) {
    var realTag = tag
    if (activity == null || fragment == null) {
        return
    }
    // An empty tag falls back to one built from the class name, so a fragment of class Foo gets
    // tag fragment_Foo.
    if (TextUtils.isEmpty(realTag)) {
        realTag = "fragment_" + fragment.javaClass.simpleName
    }
    // Fragment transactions must be committed on the main thread
    if (Looper.myLooper() != Looper.getMainLooper()) {
        val uiTag = realTag
        activity.runOnUiThread {
            // Rechecked inside the posted block because the activity may finish, or the fragment
            // be added, before the block runs; commitAllowingStateLoss lets the commit go through
            // even after the activity has saved its state.
            if (activity.isFinishing || fragment.isAdded) {
                return@runOnUiThread
            }
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.add(fragment, uiTag)
            transaction.commitAllowingStateLoss()
        }
    } else if (!activity.isFinishing && !fragment.isAdded) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(fragment, realTag)
        transaction.commitAllowingStateLoss()
    }
}
