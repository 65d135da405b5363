/*
 * Dialog plugin that shows and dismisses dialogs by posting activity-guarded runnables to
 * MainHandler, builds progress dialogs, and hands out a builder wrapping
 * TaurusAppcompatDialog.Builder. Callers configure the builder, call create, then pass the dialog
 * to safeShow, which defers showing until the posted runnable runs and finds the activity still
 * valid. safeHide follows the same path for dismissal.
 */
package com.alibaba.android.taurus.extension.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.dingtalk.extension.service.DialogService
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog
import taurus.MainHandler

@RegisterPlugin("taurusOpenDialogService")
open class TaurusOpenDialogService : DialogService() {

    override fun init() {

    }

    override fun safeHide(activity: Activity?, dialog: Dialog?) {
        // A null activity or dialog returns silently and posts nothing.
        if (activity == null || dialog == null) {
            return
        }

        // Posting defers the dismiss until MainHandler runs the runnable, even when called from
        // the main thread, so the activity check happens then rather than now.
        MainHandler.getInstance().post(SafeHideRunnable(activity, dialog))
    }

    override fun safeShow(activity: Activity?, dialog: Dialog?) {
        if (activity == null || dialog == null) {
            return
        }

        MainHandler.getInstance().post(SafeShowRunnable(activity, dialog))
    }

    override fun createProgressDialog(activity: Activity, cancelable: Boolean, info: String): Dialog {
        val dialog = DDProgressDialog(activity)
        dialog.setCancelable(cancelable)
        dialog.setMessage(info)
        return dialog
    }

    override fun createDialogBuilder(activity: Activity): Builder {
        return TaurusOpenDialogBuilder(activity)
    }


    class TaurusOpenDialogBuilder(context: Context) : Builder {

        /**
         * Every setter writes into this builder and returns the wrapper for chaining, so settings
         * must be applied before create reads them.
         */
        private val builder: TaurusAppcompatDialog.Builder = TaurusAppcompatDialog.Builder(context)

        override fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            // A null text becomes an empty label, and a null listener is wrapped so a click does
            // nothing instead of passing null on.
            builder.setNegativeButton(text ?: "", DialogInterface.OnClickListener { dialog, which ->
                listener?.onClick(dialog, which)
            })
            return this
        }

        override fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            builder.setPositiveButton(text ?: "", DialogInterface.OnClickListener { dialog, which ->
                listener?.onClick(dialog, which)
            })
            return this
        }

        override fun setTitle(title: String?): Builder {
            builder.setTitle(title ?: "")
            return this
        }

        override fun setCancelable(cancelable: Boolean): Builder {
            builder.setCancelable(cancelable)
            return this
        }

        override fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener?): Builder {
            builder.setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
                onCancelListener?.onCancel(dialog)
            })
            return this
        }

        override fun setMessage(message: String?): Builder {
            builder.setMessage(message ?: "")
            return this
        }

        override fun create(context: Context?): Dialog {
            val dialog = builder.create()
            return dialog
        }

    }

}
