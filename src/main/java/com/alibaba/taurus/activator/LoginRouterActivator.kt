/*
 * Service lifecycle hook that, on start, registers DefaultPageLauncher as the PageLauncher service
 * and adds a string mapping. It can also install LoginActivityCallback to track activities. stop
 * unregisters the launcher and removes the callback if one was installed. lazyInit does nothing.
 */
package com.alibaba.taurus.activator

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.config.ConfigService

import taurus.DefaultPageLauncher
import taurus.ExtensionMapping
import taurus.PageLauncher
import taurus.R
import taurus.ServiceLifecycle
import taurus.SettingUtil
import taurus.StringMappingRegistry
import taurus.TaurusSdk

class LoginRouterActivator : ServiceLifecycle() {
    private var loginActivityCallback: LoginActivityCallback? = null

    public override fun start(config: Map<String?, Any?>?) {
        TaurusSdk.registerService(PageLauncher::class.java, DefaultPageLauncher())

        StringMappingRegistry.register(
            ExtensionMapping(
                "account_login",
                "login_h5",
                "h5_login_json_action"
            )
        )

        // The callback is installed only when the local setting is on (default off) and the remote
        // app_config flag does not turn it off. A missing ConfigService counts as not disabled.
        // For example, local true with remote true means no callback is installed.
        val isEnableBackgroundToast: Boolean =
            SettingUtil.getBoolean(R.string.enable_background_toast, false)
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        val isDisableBackgroundToast: Boolean
        if (configService != null) {
            isDisableBackgroundToast =
                configService.getBoolean("app_config", DISABLE_BACKGROUND_TOAST, false)
        } else {
            isDisableBackgroundToast = false
        }

        if (isEnableBackgroundToast && !isDisableBackgroundToast) {
            val callback = LoginActivityCallback()
            // The instance is kept so stop can remove exactly the listener that was added.
            loginActivityCallback = callback
            AppStateTracker.getInstance().addActivityLifecycleListener(callback)
        }
    }

    override fun stop() {
        TaurusSdk.unregisterService(PageLauncher::class.java)
        loginActivityCallback?.let {
            AppStateTracker.getInstance().removeActivityLifecycleListener(it)
        }
        // Clearing the field makes a second stop call skip the listener removal.
        loginActivityCallback = null
    }

    override fun lazyInit() {
    }

    companion object {
        private const val DISABLE_BACKGROUND_TOAST = "disable_background_toast"
    }
}
