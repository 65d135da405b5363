/*
 * Base for bubble click interactions: every method is a no-op or returns false, so a subclass
 * overrides only what it supports and an instance that overrides nothing reports itself disabled
 * with no tip.
 */
package taurus

import android.view.View

abstract class ClickInteraction {
    open fun bind(params: InteractionParams?) {}

    open fun isEnabled(): Boolean {
        return false
    }

    open fun isAudioMode(): Boolean {
        return false
    }

    open fun setClickListener(onClickListener: View.OnClickListener?) {}

    open fun setRateClickListener(onClickListener: View.OnClickListener?) {}

    open fun isTipShown(): Boolean {
        return false
    }

    open fun showTip(
        drawable: IconFontDrawable2?,
        msg: String?,
        color: Int,
        action: View.OnClickListener?,
        rateClick: View.OnClickListener?
    ) {
    }

    open fun hideViews() {}
}
