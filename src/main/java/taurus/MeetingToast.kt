package taurus

import android.content.Context
import android.support.annotation.StringRes

/**
 * Short toasts of the meeting screens: a string resource, read through the application, or a
 * text shown through the given context. Empty texts show nothing.
 */
object MeetingToast {

    @JvmStatic
    fun show(@StringRes resId: Int) {
        val app = TaurusManager.getApplication()
        MeetingHelper.showToast(app, app.getString(resId))
    }

    @JvmStatic
    fun show(text: CharSequence?, context: Context) {
        MeetingHelper.showToast(context, text?.toString())
    }
}
