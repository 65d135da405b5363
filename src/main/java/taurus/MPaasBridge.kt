/*
 * Abstracts mPaaS framework setup, privacy broadcasts, debug hooks and a pending-broadcast flag so
 * callers need not touch the SDK; GovFrameworkInitializer implements it.
 */
package taurus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle

interface MPaasBridge {
    fun setupFramework(
        application: Application, isNewPrivacy: Boolean,
        action: String, publicKey: String,
    )
    fun initFramework(application: Application, isNewPrivacy: Boolean)
    fun startMPaas()
    fun sendPrivacyAgreedBroadcast(context: Context)
    fun setWssHost(host: String?)
    fun debugApp(
        activity: Activity?,
        uri: Uri?,
        bd: Bundle?
    )

    fun setPendingBroadcast(pending: Boolean)
}
