/*
 * Acts on a tapped action-sheet entry for one text value: "call" passes the text to
 * ToastHelper.callPhone, "copy" puts it on the system clipboard as plain text and shows a success
 * toast, and any other action, including null, does nothing.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.util.ToastUtil

import taurus.R
import taurus.ToastHelper

private class DetailItemClickListener(private val activity: Activity, private val text: String) :
    OnItemClickListener {

  override fun onClick(view: View?, action: String?, position: Int) {
    when (action) {
      "call" -> {
        ToastHelper.callPhone(activity, text)
      }
      "copy" -> {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard != null) {
          // Only the text becomes the pasted content; the clip label is a fixed description.
          val clip = ClipData.newPlainText("Label", text)
          clipboard.setPrimaryClip(clip)

          ToastUtil.showToast(activity, activity.getString(R.string.profile_option_op_copy_success))
        }
      }
    }
  }
}
