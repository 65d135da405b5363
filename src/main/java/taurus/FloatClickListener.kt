package taurus

import com.alibaba.taurus.uikit.widget.floatingview.FloatRootView

/**
 * Told when a floating view is tapped (not dragged); set with FloatRootView.setFloatClickListener.
 */
interface FloatClickListener {
    fun onFloatClick(floatRootView: FloatRootView)
}
