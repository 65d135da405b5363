/*
 * Drives the audio-to-text tip row under a message bubble. onInflated looks up the tip, divider
 * and rate views; the listener setters and showTip inflate on first use, then make the row visible
 * and wire clicks, while hideViews collapses it. All of these except onInflated return early while
 * isEnabled() is false.
 */
package taurus

import android.view.View
import android.widget.TextView

/**
 * 自动语音转文字（气泡工具）
 */
internal class AudioToTextInteraction : MessageClickActionView() {
    private var tipView: TextView? = null
    private var dividerView: View? = null
    private var rateView: TextView? = null

    init {
        layoutId = R.id.layout_click_interaction
    }

    override fun onInflated(clickInteractionLayout: View) {
        super.onInflated(clickInteractionLayout)
        tipView =
            clickInteractionLayout.findViewById<TextView>(R.id.chatting_auto_audio_to_text_tip_tv)
        dividerView = clickInteractionLayout.findViewById(R.id.divider_audio_to_text_action)
        rateView =
            clickInteractionLayout.findViewById<TextView>(R.id.chatting_auto_audio_to_text_rate_tv)
    }

    override fun isTipShown(): Boolean {
        // Reports false when the tip view was never found, so callers see no tip before inflation.
        return if (tipView != null) tipView!!.visibility == View.VISIBLE else false
    }

    override fun hideViews() {
        if (!isEnabled()) {
            return
        }
        if (tipView != null) {
            tipView!!.visibility = View.GONE
        }
        if (dividerView != null) {
            dividerView!!.visibility = View.GONE
        }
        if (rateView != null) {
            rateView!!.visibility = View.GONE
        }
        // Audio mode keeps the interaction view and hides only the bottom separator; other modes
        // hide the whole interaction view and leave the separator as it was.
        if (isAudioMode()) {
            if (separatorBottom != null) {
                separatorBottom!!.visibility = View.GONE
            }
        } else {
            if (interactionView != null) {
                interactionView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the interaction, tip, divider and rate views to VISIBLE, while the bottom separator
     * follows audio mode, e.g. VISIBLE in audio mode and GONE otherwise.
     */
    private fun hideInteraction() {
        if (!isEnabled()) {
            return
        }
        if (interactionView != null) {
            interactionView!!.visibility = View.VISIBLE
        }
        if (tipView != null) {
            tipView!!.visibility = View.VISIBLE
        }
        if (dividerView != null) {
            dividerView!!.visibility = View.VISIBLE
        }
        if (rateView != null) {
            rateView!!.visibility = View.VISIBLE
        }
        if (separatorBottom != null) {
            separatorBottom!!.visibility = if (isAudioMode()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Inflates before the enabled check when the tip view is still null, then makes the row
     * visible and attaches the listener to the tip text.
     */
    override fun setClickListener(audioToTextClickListener: View.OnClickListener?) {
        if (tipView == null) {
            inflateInteraction(layoutId)
        }
        if (!isEnabled()) {
            return
        }
        hideInteraction()
        if (tipView != null) {
            tipView!!.setOnClickListener(audioToTextClickListener)
        }
    }

    override fun setRateClickListener(rateClickListener: View.OnClickListener?) {
        if (rateView == null) {
            inflateInteraction(layoutId)
        }
        if (!isEnabled()) {
            return
        }
        hideInteraction()
        if (rateView != null) {
            rateView!!.setOnClickListener(rateClickListener)
        }
    }

    override fun showTip(
        drawable: IconFontDrawable2?,
        msg: String?,
        color: Int,
        action: View.OnClickListener?,
        rateClick: View.OnClickListener?
    ) {
        if (tipView == null) {
            inflateInteraction(layoutId)
        }
        if (!isEnabled()) {
            return
        }
        hideInteraction()
        if (tipView != null) {
            tipView!!.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            tipView!!.text = msg
            // A color of 0 falls back to the shared link color, so callers pass 0 for the default;
            // any other value is applied as the text color.
            if (color != 0) {
                tipView!!.setTextColor(color)
            } else {
                tipView!!.setTextColor(ResourceUtils.getColor(R.color.ui_common_link_color))
            }
            tipView!!.setOnClickListener(action)
        }
        if (rateView != null) {
            rateView!!.setOnClickListener(rateClick)
        }
    }
}
