/*
 * Sends each PageLauncher call to LoginRouterManager: the plain and Bundle variants go to login,
 * and the flags variant goes to startLogin.
 */
package taurus

import android.content.Context
import android.os.Bundle

class DefaultPageLauncher : PageLauncher {

  override fun launch(context: Context) {
    LoginRouterManager.login(context)
  }

  override fun launchWithBundle(context: Context, params: Bundle) {
    LoginRouterManager.login(context, params)
  }

  override fun launchWithBundleFlags(context: Context, params: Bundle, flag: Int) {
    LoginRouterManager.startLogin(context, params, flag)
  }

}
