/*
 * Drives startup of the Quinoxless mPaaS framework behind MPaasBridge, handling privacy agreement
 * state, a deferred broadcast and debug entry points. setupFramework registers an init callback,
 * and initFramework may run instead or as well. The shared initialized flag keeps
 * QuinoxlessFramework.init to a single call across both. setPendingBroadcast must be called before
 * the callback fires for the broadcast to be sent.
 */
package taurus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.mpaas.MPaasActivator
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil
import com.alipay.mobile.framework.quinoxless.IInitCallback
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil
import com.mpaas.mriver.api.debug.MriverDebug
import com.mpaas.mriver.api.resource.MriverResource

class GovFrameworkInitializer : MPaasBridge {
    private var initialized = false
    private var broadcastPending = false

    override fun setupFramework(
        application: Application,
        isNewPrivacy: Boolean,
        action: String,
        publicKey: String
    ) {
        // Under the new privacy flow the stored agreement is reset to false before setup.
        if (isNewPrivacy) {
            PrivacyUtil.NEW_PRIVACY = true
            QuinoxlessPrivacyUtil.setUserAgreedState(application, false)
        }
        QuinoxlessFramework.setup(application, object : IInitCallback {
            override fun onPostInit() {
                if (!initialized) {
                    QuinoxlessFramework.init()
                    initialized = true
                }
                // Sent once and then cleared, so a later onPostInit sends nothing unless
                // setPendingBroadcast(true) is called again.
                if (broadcastPending) {
                    LocalBroadcastManager.getInstance(application)
                        .sendBroadcast(Intent(action))
                    broadcastPending = false
                }
                MriverResource.enableVerify("yes", publicKey)
            }
        })
    }

    override fun initFramework(application: Application, isNewPrivacy: Boolean) {
        // Outside the new privacy flow, missing agreement is logged and then recorded as agreed
        // before init.
        if (!isNewPrivacy && !QuinoxlessPrivacyUtil.isUserAgreed(application)) {
            TaurusMpaasLog.logThrowable(
                "GovDingApplication",
                "isUserAgreed = false",
                null
            )
            QuinoxlessPrivacyUtil.setUserAgreedState(application, true)
        }

        if (!initialized) {
            initialized = true
            QuinoxlessFramework.init()
        }
    }

    override fun startMPaas() {
        val mpaas = MPaasActivator()
        mpaas.start(null)
    }

    override fun setPendingBroadcast(pending: Boolean) {
        broadcastPending = pending
    }

    override fun sendPrivacyAgreedBroadcast(context: Context) {
        QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(context)
    }

    override fun setWssHost(host: String?) {
        MriverDebug.setWssHost(host)
    }

    override fun debugApp(
        activity: Activity?,
        uri: Uri?,
        bd: Bundle?
    ) {
        // A null activity falls back to the top activity tracked by AppStateTracker.
        val finalActivity = activity ?: AppStateTracker.getInstance().topActivity.get()
        MriverDebug.debugAppByUri(finalActivity, uri, bd)
    }
}
