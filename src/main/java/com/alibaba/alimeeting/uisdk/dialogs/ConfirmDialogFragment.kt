/*
 * Builds a confirm-style AlertDialog hosted in a support DialogFragment, configured through
 * chained setters that each return the fragment itself. The setters only store texts and listeners
 * in fields, and onCreateDialog reads them later, so every setter must run before the dialog is
 * shown with showWithTag. The title, the message and each button appear only when their text is
 * non-empty. A button click forwards the clicked Button view to the matching left or right
 * View.OnClickListener.
 */
package com.alibaba.alimeeting.uisdk.dialogs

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

import taurus.AppResources.StyleRes
import taurus.addFragment

class ConfirmDialogFragment : AppCompatDialogFragment() {

  private var title: CharSequence? = null
  private var message: CharSequence? = null
  private var negativeText: CharSequence? = null
  private var positiveText: CharSequence? = null
  private var leftClickListener: View.OnClickListener? = null
  private var rightClickListener: View.OnClickListener? = null
  private var cancelListener: View.OnClickListener? = null
  private var cancelableOnTouchOutside = false
  private var activity: Activity? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Captured here because onCreateDialog dereferences it with !!, so the fragment must be
    // attached to an activity before the dialog is built.
    activity = getActivity()
    setStyle(
      DialogFragment.STYLE_NO_FRAME,
      StyleRes.AliMeetingLight_Theme
    )

  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(activity!!, StyleRes.AliMeetingLight_AlertDialog)
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title)
    }
    if (!TextUtils.isEmpty(message)) {
      builder.setMessage(message)
    }
    if (!TextUtils.isEmpty(negativeText)) {
      builder.setNegativeButton(negativeText) { _, _ ->
        leftClickListener?.let {
          // Inside the click lambda, dialog resolves to the fragment's own dialog property, not
          // the local declared below, since that local is not yet in scope; the cast holds because
          // this method returns an AlertDialog.
          val negativeButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
          it.onClick(negativeButton)
        }
      }
    }
    if (!TextUtils.isEmpty(positiveText)) {
      builder.setPositiveButton(positiveText) { _, _ ->
        rightClickListener?.let {
          val negativeButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
          it.onClick(negativeButton)
        }
      }
    }
    val dialog = builder.create()
    // The flag comes from setCancelable, so it takes effect only if setCancelable ran before this
    // dialog was created.
    dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside)
    return dialog
  }

  fun setTitle(title: CharSequence): ConfirmDialogFragment {
    this.title = title
    return this
  }

  fun setMessage(text: CharSequence): ConfirmDialogFragment {
    this.message = text
    return this
  }

  fun setNegativeButton(text: CharSequence): ConfirmDialogFragment {
    this.negativeText = text
    return this
  }

  fun setPositiveButton(text: CharSequence): ConfirmDialogFragment {
    this.positiveText = text
    return this
  }

  fun setLeftClickListener(leftClickListener: View.OnClickListener): ConfirmDialogFragment {
    this.leftClickListener = leftClickListener
    return this
  }

  fun setRightClickListener(rightClickListener: View.OnClickListener): ConfirmDialogFragment {
    this.rightClickListener = rightClickListener
    return this
  }

  override fun onCancel(dialog: DialogInterface) {
    // Runs when the dialog is cancelled, such as by back press or an outside touch, rather than by
    // a button click; the listener receives a null view.
    cancelListener?.onClick(null)
  }

  override fun setCancelable(cancelable: Boolean) {
    // Couples touch-outside cancellation to general cancelability, so setCancelable(false) blocks
    // both back-press and outside-touch dismissal.
    super.setCancelable(cancelable)
    this.cancelableOnTouchOutside = cancelable
  }

  fun showWithTag(activity: FragmentActivity, tag: String) {
    addFragment(activity, this, tag)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
