/*
 * Draws an icon-font button with an enabled look and a disabled look, plus a second disabled look
 * for a can-apply state, all read from R.styleable.AvToggleMenu attributes. Each updateState
 * overload picks a font and color pair and records the enabled flag in isBtnEnable, which only
 * this class can set. The view starts in the enabled look, because initAttributes ends by applying
 * the current isBtnEnable, which is true.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.alibaba.dinggov.ui.widget.IconFontImageView
import taurus.R

class AvToggleMenu : IconFontImageView {

    /**
     * Font attributes that are missing fall back to an empty string rather than null.
     */
    private var enableFont: String = ""
    private var unableFont: String = ""
    private var enableColor: Int = 0
    private var unableColor: Int = 0

    private var unableFontCanApply: String = ""
    private var unableColorCanApply: Int = 0

    var isBtnEnable = true
        private set

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AvToggleMenu)

        enableFont = ta.getString(R.styleable.AvToggleMenu_enable_font) ?: ""
        unableFont = ta.getString(R.styleable.AvToggleMenu_unable_font) ?: ""

        unableFontCanApply = ta.getString(R.styleable.AvToggleMenu_unable_font_can_apply) ?: ""

        // The enabled color defaults to white, and both disabled colors default to red.
        enableColor = ta.getColor(R.styleable.AvToggleMenu_enable_color, resources.getColor(R.color.taurusColorWhite))
        unableColor = ta.getColor(R.styleable.AvToggleMenu_unable_color, resources.getColor(R.color.taurusColorRed))
        unableColorCanApply = ta.getColor(R.styleable.AvToggleMenu_unable_color_can_apply, resources.getColor(R.color.taurusColorRed))
        setIconFont(enableFont)
        ta.recycle()
        updateState(isBtnEnable)
    }

    fun updateState(isEnable: Boolean) {
        if (isEnable) {
            setIconFont(enableFont)
            setIconFontColor(enableColor)
        } else {
            setIconFont(unableFont)
            setIconFontColor(unableColor)
        }
        isBtnEnable = isEnable;
    }

    /**
     * As updateState(isEnable, btnState), with canApply true for btnState 1 (the can-apply pair).
     */
    fun updateState(isEnable: Boolean, canApply: Boolean) {
        updateState(isEnable, if (canApply) 1 else 0)
    }

    fun updateState(isEnable: Boolean, btnState: Int) {
        if (isEnable) {
            setIconFont(enableFont)
            setIconFontColor(enableColor)
        } else {
            // Only 1 selects the can-apply pair; 0 or any other value falls back to the normal
            // disabled pair. For example, updateState(false, 2) shows unableFont in unableColor.
            if (btnState == 1) {
                setIconFont(unableFontCanApply)
                setIconFontColor(unableColorCanApply)
            } else {
                setIconFont(unableFont)
                setIconFontColor(unableColor)
            }
        }
        // The flag records only whether the button is enabled; which disabled look is shown is not
        // kept.
        isBtnEnable = isEnable;
    }

}
