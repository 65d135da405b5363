package taurus

import android.content.Context

/** Plug-in that runs an OAuth2 login; Oauth2LoginRouter looks it up through ServiceLocator2. */
interface Oauth2LoginExtensionPoint {
    fun startLogin(context: Context, callback: Oauth2LoginCallback)
}
