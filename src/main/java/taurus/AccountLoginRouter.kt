/*
 * Routes to the account login screen unless remote app config turns it off. Its fragment is, in
 * order, one already attached under its tag, else one made by the stub, else a new one.
 */
package taurus

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import com.alibaba.taurus.account.kit.login.account.AccountLoginFragment
import com.alibaba.taurus.account.kit.login.model.RefRouterMeta
import com.alibaba.taurus.config.ConfigService

class AccountLoginRouter(meta: RefRouterMeta) : FragmentRouter<RefRouterMeta>(meta) {

    companion object {
        const val FRAGMENT_TAG = "AccountLoginFragment"
    }

    override fun isAvailable(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // A missing ConfigService or a missing key counts as enabled, so only an explicit true
        // hides this login.
        return !(configService?.getBoolean("app_config", "disable_ref_login", false) ?: false)
    }

    override fun createFragment(context: FragmentActivity): Fragment {
        return context.supportFragmentManager.findFragmentByTag(fragmentTag) ?: ServiceHolder.fragmentStub.createFragment(null, Bundle())
        ?: AccountLoginFragment.newInstance()
    }

    override val fragmentTag = FRAGMENT_TAG
}
