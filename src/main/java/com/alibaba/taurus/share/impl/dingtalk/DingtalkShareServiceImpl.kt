/*
 * Creates a DingTalk share API handle from the application context and an app id string resource,
 * and exposes it through the ExtendedReadiness checks. Readiness only means a handle was built.
 * isEnabled also asks the SDK whether the installed client supports the share API. It throws when
 * no handle exists, so callers should check isReady first.
 */
package com.alibaba.taurus.share.impl.dingtalk

import android.app.Application
import android.content.Context
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import taurus.ExtendedReadiness
import taurus.ShareResources

class DingtalkShareServiceImpl(context: Context) : ExtendedReadiness {

    /**
     * Holding the application context keeps the long-lived handle from keeping an Activity alive.
     */
    private val context: Context = if (context is Application) context else context.applicationContext

    private var shareApi: IDDShareApi? = null

    init {
        val appId = this.context.getString(ShareResources.StringResources.dd_share_app_id)
        // A blank app id leaves shareApi null, so isReady returns false and isEnabled throws.
        if (appId.isNotBlank()) {
            this.shareApi = DDShareApiFactory.createDDShareApi(this.context, appId, true)
        }
    }

    // region implement 'ExtendedReadiness'

    override fun isReady(): Boolean {
        return shareApi != null
    }

    override fun isEnabled(): Boolean {
        // Fails with IllegalStateException before the non-null assertion below can throw.
        checkEnabled()
        return shareApi!!.isDDSupportAPI
    }

    // endregion

    // region implement 'private function'

    private fun checkEnabled() {
        if (!isReady())
            throw IllegalStateException("dingtalk share service is not enable")
    }

    // endregion

}
