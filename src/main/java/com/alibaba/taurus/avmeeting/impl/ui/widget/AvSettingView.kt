/*
 * Provides a clickable settings item made of an icon and a title, whose icon switches between an
 * enabled look and a disabled look, each with its own icon font and color. Attributes from
 * R.styleable.AvSettingView set the fonts, colors, icon size and title once, at construction. With
 * auto-change on, each click flips isChangeEnable and goes through updateState, which redraws via
 * updateUI and then notifies the listener. Callers can instead call updateUI alone to redraw
 * without notifying anyone.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import taurus.TaurusManager
import taurus.R

class AvSettingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var iconView: IconFontImageView? = null

    private var titleView: TextView? = null

    private var stateChangeListener: OnStateChangeListener? = null

    /**
     * Holds the on/off state that the click handler flips; assigning it directly does not redraw,
     * so call updateUI or updateState after changing it.
     */
    var isChangeEnable: Boolean = true
        set(value) {
            field = value
        }

    /**
     * Read once from attributes; changing it after construction has no effect, because
     * setupClickListener runs only during init.
     */
    var autoChange = true;

    private var enableIconFont: String? = null
    private var unableIconFont: String? = null
    private var unmuteColor: ColorStateList? = null
    private var muteColor: ColorStateList? = null

    /**
     * Order matters: initAttributes dereferences iconView and titleView, which initView assigns
     * from the inflated layout.
     */
    init {
        initView(context)
        initAttributes(attrs);
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        stateChangeListener = listener
    }

    private fun initAttributes(attrs: AttributeSet?) {

        val ta = context.obtainStyledAttributes(attrs, R.styleable.AvSettingView)
        enableIconFont = ta.getString(R.styleable.AvSettingView_enable_iconfont)
        autoChange = ta.getBoolean(R.styleable.AvSettingView_iconfont_auto_change, true)
        unableIconFont = ta.getString(R.styleable.AvSettingView_unable_iconfont)
        // -1 marks a missing size; only a positive size overrides the icon's layout params, and
        // the float is truncated to whole pixels.
        val iconSize = ta.getDimension(R.styleable.AvSettingView_iconfont_size, -1f)

        // Starts with the enabled font, but no icon color is applied until the first updateUI
        // call.
        iconView!!.setIconFont(enableIconFont)
        val text = ta.getString(R.styleable.AvSettingView_title)
        titleView!!.text = text

        unmuteColor = ta.getColorStateList(R.styleable.AvSettingView_iconfont_unmute_color);
        muteColor = ta.getColorStateList(R.styleable.AvSettingView_iconfont_mute_color);

        // Recycled only after every attribute has been read, since the typed array must not be
        // used afterwards.
        ta.recycle()

        // An empty or missing title hides the text view, so that only the icon takes space.
        if (TextUtils.isEmpty(text)) {
            titleView!!.visibility = View.GONE
        } else {
            titleView!!.visibility = View.VISIBLE
        }
        if (iconSize > 0) {
            val lp = iconView!!.layoutParams
            lp.width = iconSize.toInt()
            lp.height = iconSize.toInt()
            iconView!!.layoutParams = lp
        }
        setupClickListener()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.avmeeting_setting_item_view, this);
        iconView = findViewById(R.id.aiv_main);
        titleView = findViewById(R.id.tv_av_main)
    }

    private fun setupClickListener() {
        // When autoChange is false, no click listener is set, and the host must call updateState
        // itself to change the look.
        if (autoChange) {
            setOnClickListener {
                isChangeEnable = !isChangeEnable
                updateState(isChangeEnable);
            }
        }
    }

    fun updateState(isEnable: Boolean) {
        updateUI(isEnable);
        // The listener is called after the UI is updated, whether the change came from a click or
        // from a caller.
        stateChangeListener?.onStateChanged(isEnable);
    }

    fun updateUI(isEnable: Boolean) {
        if (isEnable) {
            iconView!!.setIconFont(enableIconFont);
            iconView!!.setIconFontColor(unmuteColor)
        } else {
            iconView!!.setIconFont(unableIconFont);
            iconView!!.setIconFontColor(muteColor)
        }
    }

    fun setIconFont(iconfont: String) {
        iconView!!.setIconFont(iconfont)
    }

    fun setIconRes(iconRes: Int) {
        iconView!!.setImageResource(iconRes)
    }

    fun setText(text: String) {
        titleView!!.text = text;
        if (TextUtils.isEmpty(text)) {
            titleView!!.visibility = View.GONE
        } else {
            titleView!!.visibility = View.VISIBLE
        }
    }

    fun setIconFontColor(color: Int) {
        // Treats color as a color resource id and resolves it through the application's resources,
        // not through this view's context.
        iconView!!.setIconFontColor(TaurusManager.getApplication().resources.getColor(color))
    }

    fun setAvClickable(enable: Boolean) {
        // This affects only the inner icon view; the toggling click listener is set on this item
        // itself.
        iconView?.isClickable = enable
        iconView?.isEnabled = enable
    }


    interface OnStateChangeListener {
        fun onStateChanged(isEnable: Boolean);
    }
}
