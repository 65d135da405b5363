/*
 * Routes a custom login by matching this router's loginIdentifier against the EpCustomLogin
 * extensions that the registry resolves from the account_login config. isAvailable and navigate
 * each rescan that list and use the first match.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.taurus.account.kit.login.custom.CustomLoginCallback
import com.alibaba.taurus.account.kit.login.custom.CustomRouterMeta

class CustomLoginRouter(meta: CustomRouterMeta) : BaseRouter<CustomRouterMeta>(meta) {
    private val registry = LoginConfigRegistry()

    override fun isAvailable(): Boolean {
        val metas = registry.customLogins
        var targetMeta: EpCustomLogin? = null
        if (metas != null) {
            for (meta in metas) {
                // The loop variable shadows the property: meta is the extension, while this.meta
                // is the router's own meta.
                if (meta!!.loginModel.identifier == this.meta!!.loginIdentifier) {
                    targetMeta = meta
                    break
                }
            }
        }
        // No list or no matching extension means the route is unavailable.
        return targetMeta?.isEnabled() ?: false
    }

    override fun navigate(context: Context, extras: Bundle, requestCode: Int) {
        val metas = registry.customLogins
        if (metas != null) {
            for (meta in metas) {
                if (meta!!.loginModel.identifier == this.meta!!.loginIdentifier) {
                    // extras and requestCode are not passed on; the extension only gets a callback
                    // built from this router's meta.
                    meta.login(context, CustomLoginCallback(this.meta))
                    break
                }
            }
        }
    }
}
