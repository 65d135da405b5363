/*
 * Shows the H5 pre-login screen as a fragment, reusing one already attached under the class's
 * simple name. It hides this route for any idp listed in the disable_h5_login_idps config value.
 */
package taurus

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.alibaba.taurus.account.kit.login.h5.H5PreLoginFragment
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta
import com.alibaba.taurus.config.ConfigService

class H5PreLoginRouter(meta: OAuth2H5RouterMeta) : FragmentRouter<OAuth2H5RouterMeta>(meta) {
    override val fragmentTag: String
        get() = H5PreLoginFragment::class.java.simpleName

    override fun createFragment(activity: FragmentActivity): Fragment {
        val fragmentManger = activity.supportFragmentManager
        var fragment: Fragment? = fragmentManger.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            //新建一个fragment
            fragment = H5PreLoginFragment.newInstance(meta)
        }
        return fragment!!
    }

    override fun isAvailable(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val idpStr = configService?.getString("app_config", "disable_h5_login_idps", "") ?: ""
        // Spaces are removed and full-width commas become commas before splitting, so "a， b" gives
        // [a, b]. An empty setting gives [""], which matches only an empty idp.
        val exceptionIdp: List<String?> =
            idpStr.replace(" ", "").replace("，", ",").split(",")
        if (exceptionIdp.contains(meta.idp)) {
            return false
        }
        return true
    }
}
