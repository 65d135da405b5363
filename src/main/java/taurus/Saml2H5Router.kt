/*
 * Routes a SAML2 H5 login to its pre-login activity. It is always available, and it inherits the
 * activity launch from ActivityRouter.
 */
package taurus

import android.app.Activity
import com.alibaba.taurus.account.kit.login.h5.saml2.Saml2H5PreLoginActivity
import com.alibaba.taurus.account.kit.login.model.Saml2H5RouterMeta

class Saml2H5Router(meta: Saml2H5RouterMeta) : ActivityRouter<Saml2H5RouterMeta>(meta) {
    override val activityClass: Class<out Activity>
        get() = Saml2H5PreLoginActivity::class.java
    override fun isAvailable(): Boolean = true
}
