/*
 * Represents one digit cell. It inflates a layout holding a cursor view, a digit text and a bottom
 * divider. Callers toggle the cursor, recolor the divider for normal, unselected or error states,
 * or switch between enabled and disabled colors. enable sets a text color together with a divider
 * color, so it overrides any divider state set earlier by the line methods.
 */
package com.alibaba.taurus.cast.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import taurus.R

// 验证码数字框，setCursorVisibility 方法控制光标闪动
class NumberItemView : FrameLayout {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initViews(mContext)
    }

    // 控件 和 属性
    private lateinit var mContext: Context
    private var cursorView: View? = null
    private var numberText: TextView? = null
    private var cursorAnim: Animation? = null
    private var bottomDivider: View? = null
    /**
     * mUseAnim is already true when initViews runs, because property initializers execute before
     * the secondary constructor body, so cursorAnim is always loaded during construction; changing
     * the flag later only decides whether setCursorVisibility starts or clears the animation.
     */
    var mUseAnim = true

    // 初始化控件
    private fun initViews(cxt: Context?) {
        View.inflate(cxt, R.layout.cast_layout_number_item, this)
        cursorView = findViewById<View>(R.id.v_cursor)
        bottomDivider = findViewById<View>(R.id.bottom_divider)
        numberText = findViewById<View>(R.id.tv_number) as TextView
        if (mUseAnim) {
            cursorAnim = AnimationUtils.loadAnimation(cxt, R.anim.cast_cursor_anim)
        }
    }

    /**
     * The view changes only on a real state change, so repeated calls with the same value neither
     * restart the blink nor clear it again; the !! calls rely on initViews having found v_cursor.
     */
    fun setCursorVisibility(show: Boolean) {
        if (show) {
            if (cursorView!!.visibility != View.VISIBLE) {
                cursorView!!.visibility = View.VISIBLE
                if (mUseAnim) {
                    cursorView!!.startAnimation(cursorAnim)
                }
            }
        } else {
            if (cursorView!!.visibility != View.GONE) {
                cursorView!!.visibility = View.GONE
                if (mUseAnim) {
                    cursorView!!.clearAnimation()
                }
            }
        }
    }

    val numberTextView: TextView?
        get() = numberText

    fun normalLine() {
        bottomDivider?.setBackgroundColor(resources.getColor(R.color.cast_color_number_v_cursor))
    }

    fun unSelectedLine() {
        bottomDivider?.setBackgroundColor(resources.getColor(R.color.cast_color_bottom_line))
    }

    fun errorLine() {
        bottomDivider?.setBackgroundColor(resources.getColor(R.color.cast_no_device))
    }

    /**
     * Enabled pairs the number color with the normal divider color, and disabled pairs the unable
     * color with the unselected divider color.
     */
    fun enable(enable: Boolean) {
        if (enable) {
            numberText?.setTextColor(resources.getColor(R.color.cast_color_number))
            normalLine()
        } else {
            numberText?.setTextColor(resources.getColor(R.color.cast_color_code_unable))
            unSelectedLine()
        }
    }
}
