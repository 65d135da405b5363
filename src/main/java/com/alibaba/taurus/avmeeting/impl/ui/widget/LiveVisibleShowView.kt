/*
 * Overlays a bordered area with a small corner label that marks the visible region of a live
 * broadcast, and removes itself after about five seconds. attachNewParent moves the view into a
 * new parent, where it fills the parent, and starts a one-shot countdown the first time. The timer
 * records the remaining milliseconds in millisAtNow and detaches the view when it finishes.
 * removeSelf detaches the view at once and clears the timer, so the next attach starts a fresh
 * five seconds.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import taurus.R

class LiveVisibleShowView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    var countDownTimer: CountDownTimer? = null
    /**
     * Remaining time in ms: 5000 at the start, lowered on each tick, and 0 once the timer has
     * finished or the view has been removed.
     */
    var millisAtNow: Long = 0 // 用于对应毫秒时间

    fun attachNewParent(viewGroup: ViewGroup) {
        // Attaches only before any timer exists or while one is still running. Once the timer has
        // finished (timer set, millisAtNow 0), later calls do nothing until removeSelf resets it.
        if (countDownTimer == null || millisAtNow > 0) {
            createCountDownTimer()
            // A view can have only one parent, so it is detached before addView.
            removeFromParent()
            viewGroup.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    fun removeSelf() {
        removeFromParent()
        countDownTimer?.cancel()
        countDownTimer = null
        millisAtNow = 0
    }

    private fun removeFromParent() {
        val parent = this.parent as ViewGroup?
        parent?.removeView(this)
    }

    private fun initView(context: Context) {
        setBackgroundResource(R.drawable.avmeeting_bg_live_rect_yellow)
        val tips = TextView(this.context)
        // The label is 76 dp wide and pinned to the top end corner.
        val lp = LayoutParams(dp2px(context, 76f), ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(ALIGN_PARENT_END)
        lp.addRule(ALIGN_PARENT_TOP)
        tips.gravity = Gravity.CENTER
        tips.setTextColor(resources.getColor(R.color.taurusColorWhite))
        tips.text = context.getString(R.string.avmeeting_live_visible_area)
        tips.textSize = 10f
        tips.setBackgroundColor(resources.getColor(R.color.avmeeting_live_bg_color))
        addView(tips, lp)
    }

    private fun createCountDownTimer(millisInFuture: Long = 1000 * 5L) {
        // Does nothing when a timer already exists, so moving to a new parent keeps the running
        // countdown, and the view still disappears five seconds after its first attach.
        if (countDownTimer == null) {
            // Set to the default instead of millisInFuture; with the only call shown, both are
            // 5000.
            millisAtNow = 1000 * 5L //设置默认5秒后消失
            // Ticks once a second; onFinish detaches the view from whatever parent it has at that
            // moment.
            val timer = object : CountDownTimer(millisInFuture, 1000) {
                override fun onFinish() {
                    millisAtNow = 0
                    removeFromParent()
                }

                override fun onTick(millisUntilFinished: Long) {
                    millisAtNow = millisUntilFinished
                }

            }
            countDownTimer = timer
            timer.start()
        }
    }

    fun dp2px(context: Context?, dpValue: Float): Int {
        var value = dpValue
        if (context != null && context.resources != null && context.resources.displayMetrics != null) {
            val scale = context.resources.displayMetrics.density
            // Rounds to the nearest pixel: 76 dp at density 2.75 gives 76*2.75+0.5 = 209.5, which
            // truncates to 209 px. Without display metrics, the dp value is returned unscaled.
            value = value * scale + 0.5f
        }
        return value.toInt()
    }
}
