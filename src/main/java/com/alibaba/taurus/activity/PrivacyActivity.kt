/*
 * Shows a privacy agreement that the user cannot dismiss and stays until they either accept it or
 * exit the app. Three dialogs hand off to each other: declining the agreement opens a reminder,
 * declining again opens an exit confirmation, and the positive button in either of those reopens
 * the same agreement dialog instance. Accepting records and persists the agreement, announces it
 * by broadcast, then finishes the activity. agreementDialog is shared by all three dialogs and is
 * assigned before any of their buttons can be clicked.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.WindowManager
import com.alibaba.taurus.R
import com.alibaba.taurus.account.kit.widget.PrivacyAgreementDialog
import com.alibaba.taurus.account.kit.widget.TaurusCustomDialog
import kotlin.system.exitProcess
import taurus.AgreementManager
import taurus.MPaasBridge
import taurus.TaurusManager
import taurus.TaurusSdk

class PrivacyActivity : Activity() {

    private lateinit var agreementDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent-status flag is added before super.onCreate, so it applies from the first
        // frame.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        showAgreementDialog(this)

    }

    private fun showAgreementDialog(context: Context) {
        val builder = PrivacyAgreementDialog.Builder(context)

        builder.setNegativeListener(object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The agreement dialog is only dismissed, not recreated, so later show() calls
                // reopen the same instance.
                agreementDialog.dismiss()
                showDisagreeDialog(context)
            }
        })
            .setPositiveListener(object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The agreement is recorded and then persisted, in that order, before anyone
                    // is told about it.
                    AgreementManager.agree()
                    AgreementManager.persist()
                    dialog.dismiss()

                    // The agreement broadcast goes through MPaasBridge when that service is
                    // registered; otherwise a local broadcast with the action
                    // "com.alibaba.taurus.user.agreement.done" is sent instead.
                    val mPaasBridge = TaurusSdk.getService(MPaasBridge::class.java)
                    if (mPaasBridge != null) {
                        mPaasBridge.sendPrivacyAgreedBroadcast(context.applicationContext)
                    } else {
                        LocalBroadcastManager.getInstance(this@PrivacyActivity.applicationContext).sendBroadcast(Intent("com.alibaba.taurus.user.agreement.done"))
                    }

                    // Finishing here is the only path that closes the activity without ending the
                    // process.
                    finish()
                }
            })

        agreementDialog = builder.create()
        // Outside taps and the back key cannot close the agreement, so only its two buttons move
        // the flow on.
        agreementDialog.setCanceledOnTouchOutside(false)
        agreementDialog.setCancelable(false)
        agreementDialog.show()
    }

    private fun showDisagreeDialog(context: Context) {
        val builder = TaurusCustomDialog.Builder(context)
        builder.setTitle(R.string.account_privacy_agreement_tip_title)
            .setInfoText(R.string.account_privacy_agreement_tip_msg)
            .setNegativeButton(R.string.account_still_not_agree_with, object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    showExitDialog(context)
                }
            })
            .setPositiveButton(TaurusManager.getApplication().getString(R.string.account_see_agreen), object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    agreementDialog.show()
                }
            })

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }


    private fun showExitDialog(context: Context) {
        val builder = TaurusCustomDialog.Builder(context)
        builder.setTitle(R.string.account_confirm_the_exit)
            .setNegativeButton(R.string.account_exit_app, object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The agreement dialog is dismissed only if it is still showing, and then the
                    // process is ended with status 0.
                    if (agreementDialog.isShowing) {
                        agreementDialog.dismiss()
                    }
                    dialog.dismiss()
                    exitProcess(0)
                }
            })
            .setPositiveButton(R.string.account_look_again_at, object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    // Going back reopens the same agreement dialog, restarting the
                    // accept-or-decline choice.
                    agreementDialog.show()
                }
            })

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
