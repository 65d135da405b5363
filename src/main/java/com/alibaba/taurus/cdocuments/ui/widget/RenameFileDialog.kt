/*
 * A rename dialog whose nested Builder collects a title, a hint and two optional button labels
 * with listeners, then create() builds the dialog in one pass. create() inflates the rename
 * layout, keeps a reference to its text field on the dialog, fills in only the parts that were
 * given, and hides a button whose label is null. The caller reads the typed name afterwards
 * through getInputText(), usually from one of the button listeners. Builder setters must be called
 * before create(), because create() reads the fields only once.
 */
package com.alibaba.taurus.cdocuments.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StyleRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import taurus.AppResource

class RenameFileDialog : Dialog{
    constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId)
    class Builder(context: Context){
        private val context: Context = context
        private var title: String? = null
        private var info: String? = null
        private var hint: String = ""
        private var rightText: String? = null
        private var rightListener: DialogInterface.OnClickListener? = null
        private var leftText: String? = null
        private var leftListener: DialogInterface.OnClickListener? = null
        // Holds the dialog built by create() so the anonymous click handlers can pass it to the
        // DialogInterface listeners.
        private var dialog: RenameFileDialog? = null

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        // The default is empty, and create() skips empty hints, so setHint("") keeps whatever hint
        // the layout defines.
        fun setHint(hint: String): Builder{
            this.hint = hint
            return this
        }

        // The right button reports DialogInterface.BUTTON_POSITIVE to its listener; a null label
        // hides the button in create().
        fun setRightButton(rightText: String?, listener: DialogInterface.OnClickListener?): Builder {
            this.rightText = rightText
            rightListener = listener
            return this
        }

        // The left button reports DialogInterface.BUTTON_NEGATIVE; a null label hides it.
        fun setLeftButton(leftText: String?,listener: DialogInterface.OnClickListener?): Builder {
            this.leftText = leftText
            leftListener = listener
            return this
        }

        // Each call builds a new dialog with DGDialogTheme and stores it in the dialog field
        // before wiring views.
        fun create(): RenameFileDialog {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            dialog = RenameFileDialog(context, AppResource.style.DGDialogTheme)
            val layout: View = inflater.inflate(AppResource.layout.cdocuments_layout_rename_dialog, null)
            // Stored on the dialog so getInputText() can read the field after the builder has
            // finished.
            dialog!!.editText = layout.findViewById(AppResource.id.et_rename)
            dialog!!.addContentView(layout, WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))

            // An empty or null title leaves the title view's layout visibility untouched.
            if (!TextUtils.isEmpty(title)) {
                layout.findViewById<View>(AppResource.id.dialog_title)?.visibility = View.VISIBLE
                (layout.findViewById<TextView>(AppResource.id.dialog_title))?.text = title
            }

            if (!TextUtils.isEmpty(info)) {
                layout.findViewById<View>(AppResource.id.dialog_info)?.visibility = View.VISIBLE
                (layout.findViewById<TextView>(AppResource.id.dialog_info))?.text = info
            }

            if(!TextUtils.isEmpty(hint)){
                dialog?.editText?.hint = hint
            }

            // A label with a null listener shows the button with no click handler attached here.
            if (rightText != null) {
                (layout.findViewById<Button>(AppResource.id.dialog_right))?.text = rightText
                if (rightListener != null) {
                    // This handler only forwards the click and does not dismiss the dialog, so the
                    // listener must close it when needed.
                    layout.findViewById<View>(AppResource.id.dialog_right)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            rightListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                        }
                    })
                }
            } else {
                layout.findViewById<View>(AppResource.id.dialog_right)?.visibility = View.GONE
            }
            if (leftText != null) {
                (layout.findViewById<Button>(AppResource.id.dialog_left))?.text = leftText
                if (leftListener != null) {
                    layout.findViewById<View>(AppResource.id.dialog_left)?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v:View){
                            leftListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        }
                    })
                }
            } else {
                layout.findViewById<View>(AppResource.id.dialog_left)?.visibility = View.GONE
            }
            dialog!!.setContentView(layout)
            // Touches outside the window do not close the dialog, so the user must use one of the
            // buttons or the back key.
            dialog!!.setCanceledOnTouchOutside(false)
            return dialog!!
        }
    }

    /**
     * Stays null until create() assigns it.
     */
    private var editText: EditText? = null

    /**
     * Returns "" when the field is unset or has no text.
     */
    fun getInputText(): String{
        return editText?.text?.toString() ?: ""
    }

}
