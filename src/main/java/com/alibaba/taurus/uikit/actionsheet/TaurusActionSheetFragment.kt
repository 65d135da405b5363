/*
 * An abstract dialog fragment that turns its dialog into a bottom sheet: full width, content
 * height, pinned to the bottom edge, with a transparent background and the input-method slide
 * animation. When the user cancels the dialog, the cancel is forwarded to an optional listener.
 */
package com.alibaba.taurus.uikit.actionsheet

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.WindowManager

abstract class TaurusActionSheetFragment : DialogFragment() {

    var cancelListener: CancelListener? = null

    /**
     * 设置 [Window.setAttributes] 和 [Window.setBackgroundDrawable]
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val view = window.decorView
            // Clearing the decor view padding and the window background lets the sheet's content
            // reach the screen edges instead of sitting inside default dialog insets.
            view.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            attributes.windowAnimations = android.R.style.Animation_InputMethod
            // The edited attributes are assigned back so the window applies the new layout
            // parameters.
            window.attributes = attributes
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Runs only when the dialog is canceled rather than merely dismissed; the listener is read
        // once and may be null.
        val listener = cancelListener
        listener?.onCancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ---------------Cancel Listener---------------
    interface CancelListener {
        fun onCancel()
    }
}
