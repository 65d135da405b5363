/*
 * Wraps an inflated layout holding a single EditText and exposes a small facade over it, so text
 * reads and writes, enabling and extra watchers all go to that inner field. Construction inflates
 * the layout, finds the field and attaches an internal watcher that hands each new text to
 * showCursorAnimation, then calls showCursorAnimation once with the starting text.
 */
package com.alibaba.taurus.cast.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import taurus.R

class NumberInputView : FrameLayout {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors delegate here, so the layout is inflated once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initViews(mContext)
    }

    // 控件 和 属性
    private lateinit var mContext: Context
    private var verifyCodeInput: EditText? = null


    // 初始化控件
    private fun initViews(context: Context?) {
        View.inflate(context, R.layout.cast_layout_code_input, this)
        verifyCodeInput = findViewById<EditText>(R.id.et_verify_code)
        // This internal watcher stays attached; watchers added through addTextChangedListener run
        // alongside it and do not replace it.
        verifyCodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                showCursorAnimation(s.toString())
            }
        })
        showCursorAnimation(verifyCodeInput?.text.toString())
    }

    fun showCursorAnimation(s: String) {
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        verifyCodeInput?.addTextChangedListener(textWatcher)
    }

    fun setText(text: String) {
        verifyCodeInput?.setText(text)
    }

    fun getText(): String {
        return verifyCodeInput?.text.toString()
    }

    fun enable(enable: Boolean) {
        if (verifyCodeInput != null) {
            verifyCodeInput!!.isEnabled = enable
        }
    }
}
