/*
 * Static helpers that apply one setting, such as a click listener, text color, enabled flag or
 * visibility, to every view passed in. @JvmStatic lets Java callers use them without INSTANCE.
 */
package taurus

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

object ViewUtils3 {
    @JvmStatic
    fun setClickListeners(listener: View.OnClickListener, vararg views: View?) {
        // Null entries are skipped, so optional views can be passed directly.
        for (view in views) {
            view?.setOnClickListener(listener)
        }
    }

    @JvmStatic
    fun setTextColors(colorResId: Int, vararg textViews: TextView) {
        for (textView in textViews) {
            // The color is resolved against the application context from TaurusManager, not
            // against the view's own context.
            textView.setTextColor(ContextCompat.getColor(TaurusManager.getApplication(), colorResId))
        }
    }

    @JvmStatic
    fun setEnabledAll(enabled: Boolean, vararg views: View) {
        for (view in views) {
            view.isEnabled = enabled
        }
    }

    @JvmStatic
    fun setVisibilityAll(visible: Boolean, vararg views: View) {
        for (view in views) {
            // Hidden views use GONE, so they also give up their layout space.
            if (visible) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }
}
