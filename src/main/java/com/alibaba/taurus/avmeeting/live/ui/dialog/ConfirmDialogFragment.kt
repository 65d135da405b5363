/*
 * Shows a confirm dialog that is set up through chained setters before it is shown, then builds an
 * AlertDialog from that stored state in onCreateDialog. The title, message and each button are
 * added only when their text is non-empty, so leaving the negative text unset means there is no
 * left button at all. Button clicks are passed to the matching View.OnClickListener, with the
 * dialog's own Button as the view. onCreateDialog reads the fields once, so every setter must run
 * before show(), which adds the fragment through addFragmentSafely under the given tag.
 */
package com.alibaba.taurus.avmeeting.live.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDialogFragment
import android.text.TextUtils
import android.view.View
import taurus.addFragmentSafely
import taurus.MeetingResources

/**
 * 确认对话框，带标题、消息和左右两个按键
 */
class ConfirmDialogFragment : AppCompatDialogFragment() {
    //Activity实例
    private var hostActivity: Activity? = null
    //标题
    private var titleText: CharSequence? = null

    //消息提示内容
    private var messageText: CharSequence? = null

    //左键内容
    private var negativeText: CharSequence? = null

    //右键内容
    private var positiveText: CharSequence? = null

    //左键点击监听
    private var leftClickListener: View.OnClickListener? = null

    //右键点击监听
    private var rightClickListener: View.OnClickListener? = null
    //关闭时候的监听
    private var cancelListener: View.OnClickListener? = null

    /**
     * Holds the value last passed to setCancelable so that onCreateDialog can also apply it to
     * touches outside the dialog; it defaults to false, so an outside touch does not close the
     * dialog unless setCancelable(true) was called.
     */
    private var cancelable = false

    /**
     * OnCreate回调函数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is captured here because onCreateDialog builds with hostActivity!!, which
        // relies on onCreate having run while an activity was attached.
        hostActivity = activity
        setStyle(DialogFragment.STYLE_NO_FRAME, MeetingResources.style.AliMeetingLiveLight_Theme)
    }

    /**
     * OnCreateDialog回调函数,构建AlertDialog对象
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(hostActivity!!, MeetingResources.style.AliMeetingLiveLight_AlertDialog)
        if (!TextUtils.isEmpty(titleText)) {
            dialogBuilder.setTitle(titleText)
        }
        if (!TextUtils.isEmpty(messageText)) {
            dialogBuilder.setMessage(messageText)
        }

        if (!TextUtils.isEmpty(negativeText)) {
            dialogBuilder.setNegativeButton(negativeText) { _, _ ->
                if (leftClickListener != null) {
                    // The button is looked up from the fragment's dialog when the click happens,
                    // so the listener receives the real negative Button view rather than null.
                    val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    leftClickListener!!.onClick(button)
                }
            }
        }

        if (!TextUtils.isEmpty(positiveText)) {
            dialogBuilder.setPositiveButton(positiveText) { _, _ ->
                if (rightClickListener != null) {
                    // Same lookup as the left button, but for BUTTON_POSITIVE, so the right
                    // listener gets the positive Button view.
                    val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    rightClickListener!!.onClick(button)
                }
            }
        }
        val alertDialog = dialogBuilder.create()
        // The outside-touch flag is read only here; changing cancelable after the dialog has been
        // created does not update it.
        alertDialog.setCanceledOnTouchOutside(cancelable)
        return alertDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置标题文字
     */
    fun setTitle(title: CharSequence): ConfirmDialogFragment {
        titleText = title
        return this
    }

    /**
     * 设置显示message
     */
    fun setMessage(text: CharSequence): ConfirmDialogFragment {
        messageText = text
        return this
    }

    /**
     * 设置左键文字
     */
    fun setNegativeText(text: CharSequence): ConfirmDialogFragment {
        negativeText = text
        return this
    }

    /**
     * 设置右键文字
     */
    fun setPositiveText(text: CharSequence): ConfirmDialogFragment {
        positiveText = text
        return this
    }

    /**
     * 设置左按键监听
     */
    fun setLeftClickListener(leftClickListener: View.OnClickListener): ConfirmDialogFragment {
        this.leftClickListener = leftClickListener
        return this
    }

    /**
     * 设置右按键监听
     */
    fun setRightClickListener(rightClickListener: View.OnClickListener): ConfirmDialogFragment {
        this.rightClickListener = rightClickListener
        return this
    }

    override fun onCancel(dialog: DialogInterface?) {
        if(cancelListener != null){
            // Cancel is reported with a null view, so a cancel listener must not use its argument.
            cancelListener!!.onClick(null)
        }
    }

    override fun setCancelable(cancelable: Boolean) {
        // super applies the flag at the fragment level (for example the back key); the stored copy
        // carries it into the outside-touch setting of the dialog.
        super.setCancelable(cancelable)
        this.cancelable = cancelable
    }

    fun show(activity: FragmentActivity, tag: String) {
        // Adding goes through addFragmentSafely with the tag rather than through
        // DialogFragment.show, so any configuration must already be done when this is called.
        addFragmentSafely(activity, this, tag)
    }

}
