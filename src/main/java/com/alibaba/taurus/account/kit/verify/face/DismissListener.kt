/*
 * Shared dialog button listener that only dismisses the clicked dialog.
 */
package com.alibaba.taurus.account.kit.verify.face

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, id: Int) {
    dialog.dismiss()
  }
}
