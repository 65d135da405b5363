/*
 * Routes an OAuth2 login to a plugin found through the service locator. The router is available
 * only when that plugin is registered.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.taurus.account.kit.login.oauth2.Oauth2LoginMeta

@Deprecated("参考CUSTOM类型的登录方式")
class Oauth2LoginRouter(meta: Oauth2LoginMeta) : BaseRouter<Oauth2LoginMeta>(meta) {
    override fun isAvailable(): Boolean {
        return ServiceLocator2.getInstance().getPlugin(Oauth2LoginExtensionPoint::class.java) != null
    }

    override fun navigate(context: Context, params: Bundle, flags: Int) {
        // If no plugin is registered, the cast of null to a non-null type throws, so callers must
        // check isAvailable first. The callback passed in overrides nothing.
        val extension = ServiceLocator2.getInstance().getPlugin(Oauth2LoginExtensionPoint::class.java) as Oauth2LoginExtensionPoint
        extension.startLogin(context, object : Oauth2LoginCallback {
        })
    }
}
