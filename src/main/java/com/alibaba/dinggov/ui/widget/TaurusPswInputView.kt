/*
 * A password field with two icons: an eye icon that shows or masks the text, and a clear icon that
 * empties it. The constructor inflates the layout, starts in masked mode and attaches the click
 * handlers and an internal text watcher. The passwordVisible flag records which masking mode is
 * active, and each tap on the eye flips it. The clear icon's visibility is recomputed only after
 * the text changes.
 */
package com.alibaba.dinggov.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import taurus.LoadingResources

class TaurusPswInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int =0, defStyleRes: Int =0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val pswInput: EditText
    private val eyeIcon: ImageView
    private val clearIcon: ImageView
    /**
     * Starts as false to match the masking and closed-eye icon set in init; togglePswVisibility
     * reads and flips it.
     */
    private var passwordVisible: Boolean = false
    /**
     * Watchers added here run alongside the internal watcher that drives the clear icon.
     */
    fun addTextChangedListener( watcher: TextWatcher?) {
        pswInput.addTextChangedListener( watcher )
    }
    fun setPswFocusable( focusable: Boolean)
    {
        pswInput.isFocusable=focusable
    }
    fun setPswFocusableInTouchMode( focusableInTouchMode: Boolean)
    {
        pswInput.isFocusableInTouchMode=focusableInTouchMode
    }
    fun requestPswFocus(){
        pswInput.requestFocus()
    }
    /**
     * Returns the EditText's own editable buffer, so editing it changes the field's text.
     */
    fun getPsw(): Editable {
        return pswInput.text
    }

    /**
     * Setting text fires afterTextChanged, so the clear icon is re-evaluated.
     */
    fun setPsw( text: CharSequence?) {
        pswInput.setText(text)
    }

    fun setHint( text: CharSequence?) {
        pswInput.hint = text
    }

    fun setCompoundDrawablesWithIntrinsicBounds( left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        pswInput.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    init {
        // Inflating with attachToRoot true makes the layout a child of this FrameLayout, so the
        // findViewById calls below can find its views.
        LayoutInflater.from(context).inflate(LoadingResources.layout.layout_taurus_psw_input, this, true)
        pswInput= findViewById<EditText>(LoadingResources.id.tv_psw)!!
        eyeIcon= findViewById<ImageView>(LoadingResources.id.iv_eye)!!
        clearIcon= findViewById<ImageView>(LoadingResources.id.iv_clear)!!

        eyeIcon.setImageResource( LoadingResources.drawable.ic_icon_eye_close_line )
        pswInput.transformationMethod=(PasswordTransformationMethod.getInstance())

        eyeIcon.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View) {
                togglePswVisibility()
            }
        })
        clearIcon.setImageResource( LoadingResources.drawable.icon_close)
        // Stays hidden until the field is focused and holds text.
        clearIcon.visibility=View.GONE
        clearIcon.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View) {
                // 点击清除图标时清空输入框
                pswInput.setText("")
            }
        })

        // 输入框文本变化时更新清除图标可见性
        pswInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // A null Editable skips the update. Otherwise the visibility is recomputed after every
            // edit, including clearing.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    updateClearIconVisibility()
                }
            }
        })

    }
    private fun updateClearIconVisibility() {
        // 根据输入框是否为空和焦点状态决定清除图标的可见性
        if (pswInput.isFocused && pswInput.text?.toString()?.isNotEmpty() == true) {
            clearIcon.visibility = View.VISIBLE
        } else {
            clearIcon.visibility = View.GONE
        }
    }
    private fun togglePswVisibility() {
        if (!passwordVisible) {
            // 显示密码
            pswInput.transformationMethod= HideReturnsTransformationMethod.getInstance()
            // Puts the cursor after the last character, so six characters give position 6, and an
            // empty or null text gives 0.
            pswInput.setSelection(pswInput.text?.length ?: 0)
            eyeIcon.setImageResource( LoadingResources.drawable.icon_eye )
            passwordVisible=true
        } else {
            // 隐藏密码
            pswInput.transformationMethod=(PasswordTransformationMethod.getInstance())
            eyeIcon.setImageResource( LoadingResources.drawable.ic_icon_eye_close_line)
            pswInput.setSelection(pswInput.text?.length ?: 0)
            passwordVisible=false
        }
    }

}
