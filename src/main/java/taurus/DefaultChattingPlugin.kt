/*
 * Leaves all view and extra binding to ToOaItem, built with true, because both overrides only call
 * the superclass.
 */
package taurus

import android.app.Activity
import android.view.View
import com.alibaba.wukong.im.Message

/**
 * @hide
 */
internal class DefaultChattingPlugin : ToOaItem(true) {

    override fun bindViews(activity: Activity, rootView: View) {
        super.bindViews(activity, rootView)
    }

    override fun bindExtra(activity: Activity, message: Message, position: Int) {
        super.bindExtra(activity, message, position)
    }
}
