/*
 * Adds a fragment that has no container view to an activity, always committing on the main thread
 * and skipping finishing activities and fragments that are already added.
 */
package taurus

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

fun addFragment(activity: FragmentActivity?, fragment: Fragment?, tag: String) {
    if (activity == null || fragment == null) {
        return
    }

    var tagName = tag
    // An empty tag falls back to the class name, e.g. a fragment of class Foo gets the tag
    // "fragment_Foo".
    if (TextUtils.isEmpty(tag)) {
        tagName = "fragment_" + fragment.javaClass.simpleName
    }
    // Off the main thread the transaction is posted to the UI thread, so the finishing and isAdded
    // checks run when it executes, not when this is called.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        val fragmentTag = tagName
        activity.runOnUiThread {
            if (!activity.isFinishing && !fragment.isAdded) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.add(fragment, fragmentTag)
                // This commits even if the activity has already saved its state.
                transaction.commitAllowingStateLoss()
            }
        }
    } else if (!activity.isFinishing && !fragment.isAdded) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(fragment, tagName)
        transaction.commitAllowingStateLoss()
    }
}
