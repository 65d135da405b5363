/*
 * Opens a common web view for the runtime by taking the "url" string from the bundle and passing
 * it to LightAppNavigator.openSafely. A null bundle, a missing key or an empty url is logged as an
 * error and ignored.
 */
package com.alibaba.taurus.lightapp

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl
import com.alibaba.taurus.lightapp.nav.LightAppNavigator

import taurus.LightAppLog

class TaurusLightAppInterfaceImpl : LightAppRuntimeReverseInterfaceImpl() {

    override fun navToCommonWebView(context: Context, bundle: Bundle?) {
        val url: String? = bundle?.getString("url")
        if (url == null || TextUtils.isEmpty(url)) {
            LightAppLog.logError("TaurusLightAppInterfaceImpl", "navToCommonWebView url is null")
            return
        }
        LightAppNavigator.openSafely(url)
    }
}
