/*
 * Routes to the certificate login screen. It is offered only when the device supports CA, a local
 * setting shows it, a CA uid is stored and remote config allows it. An already attached fragment
 * is reused by tag.
 */
package taurus

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import com.alibaba.taurus.account.kit.login.ca.CertLoginFragment
import com.alibaba.taurus.account.kit.login.model.CaRouterMeta
import com.alibaba.taurus.config.ConfigService

class CertLoginRouter(meta: CaRouterMeta) : FragmentRouter<CaRouterMeta>(meta) {

    companion object {
        const val FRAGMENT_TAG = "CertLoginFragment"
    }

    override fun isAvailable(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // Without ConfigService, jx_ca_login_enable counts as true and disable_ca_login as false,
        // so only the local checks decide.
        val jxCaEnable = configService?.getBoolean("app_config", "jx_ca_login_enable", true) ?: true
        val disableCaLogin = configService?.getBoolean("app_config", "disable_ca_login", false) ?: false
        return CaUserStore.isSupported() && SettingUtil.getBoolean(R.string.show_ca_login, false) && !TextUtils.isEmpty(CaUserStore.getCaUid()) && jxCaEnable && !disableCaLogin
    }

    override fun createFragment(context: FragmentActivity): Fragment {
        return context.supportFragmentManager.findFragmentByTag(fragmentTag)
                ?: CertLoginFragment.newInstance()
    }

    override val fragmentTag = FRAGMENT_TAG
}
