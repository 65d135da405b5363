/*
 * Chooses the launch path from login state and reports it through the callback. A pending
 * first-login password sends the user to activation or a login page. A visible sign-in service
 * counts as logged in. Anything else opens the login page. Both branches that open another page
 * consume the splash first-run mark and call back with both flags true. The logged-in branch
 * caches VIP tags, starts a token check it does not wait for, and calls back with both flags
 * false.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.R

/**
 * 区分首次启动 / 已登录 / 未登录三种情况
 *
 * - 首次启动 -> 跳转激活页或登录入口
 * - 已登录 -> 缓存账号信息并校验 token
 * - 未登录 -> 跳转登录入口
 */
class LoginCheckProcessor : IntentProcessor {
    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun process(context: Context, intent: Intent, callback: (block: Boolean, exception: Boolean, result: Intent?) -> Unit) {
        val service = TaurusSdk.getService(SignItem::class.java)

        if (FirstLoginPasswordHelper.isFirstLoginPasswordPending()) {
            TaurusLogger.debug("taurusHome", "LoginCheckProcessor", "isUserFirstStart")
            val extension = LoginConfigRegistry()

            // Null lists or null entries count as not enabled, so only a present, enabled custom
            // login or H5 plugin disables activation.
            val hasCustomLogin = extension.customLogins?.any { it?.isEnabled() == true } == true
            val hasLoginH5Plugin = extension.h5Plugins?.any { it?.isEnabled() == true } == true
            // Either setting switch, both defaulting to false, or any enabled custom login or H5
            // plugin skips activation and opens the login page instead.
            val shouldDisableActivate = SettingUtil.getBoolean(R.string.disable_activate_first, false) || SettingUtil.getBoolean(R.string.account_config_login_disableActivate, false) || hasCustomLogin || hasLoginH5Plugin
            //是否禁用激活
            if (shouldDisableActivate) {
                TaurusSdk.getService(PageLauncher::class.java)?.launch(context)
            } else {
                Router.getInstance().build("/account/account_activation.html").navigation(context)
            }
            // Zero animation resources make the page change without a transition; a non-Activity
            // context skips this.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
            SplashManager.consumeFirstRun()
            callback(true, true, intent)
        } else if (service != null && service.isVisible) {
            TaurusLogger.debug("taurusHome", "LoginCheckProcessor", "isLogin")

            // A missing product name or employee code falls back to an empty string, so tag
            // caching still runs.
            val productName = TaurusManager.getProductName() ?: ""
            val employeeCode = SessionManager.getInstance().userInfo.employeeCode ?: ""
            TaurusSdk.getService(VipService::class.java)?.cacheVipTags(productName, employeeCode)

            // Token validation is asynchronous; ValidateTokenCallback handles its result, and the
            // flow continues before it arrives.
            validateToken()
            callback(false, false, intent)
        } else {
            SplashManager.consumeFirstRun()
            TaurusLogger.debug("taurusHome", "LoginCheckProcessor", "is not login")
            TaurusSdk.getService(PageLauncher::class.java)?.launch(context)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }

            callback(true, true, intent)
        }
    }

    private fun validateToken() {
        val build = NetworkRequest.Builder().build()
        val callback = ValidateTokenCallback()
        TaurusSdk.getService(LoginService::class.java)!!.validateToken(build, callback)
    }


    override fun getTag(): String {
        return "LoginCheckProcessor"
    }

    override fun getHookPoint(): String {
        return "onCreateBlock"
    }
}
