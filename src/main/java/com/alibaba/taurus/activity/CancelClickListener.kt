/*
 * Stateless singleton button listener that only dismisses the dialog it was clicked in;
 * LoginActivity uses it for its failure dialog's cancel button.
 */
package com.alibaba.taurus.activity

import android.content.DialogInterface

/**
 * 关闭弹框
 */
internal object CancelClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
