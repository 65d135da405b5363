/*
 * Per-position hooks that adjust a bound row's role view, label view and divider view.
 */
package taurus

import android.view.View
import android.widget.TextView

interface ItemDecorator {
    fun decorateRole(roleView: TextView, position: Int)

    fun decorateLabel(letterView: TextView, position: Int)

    fun decorateView(divider: View, position: Int)
}
