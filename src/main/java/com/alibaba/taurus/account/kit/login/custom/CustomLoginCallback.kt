/*
 * Handles the callback from the custom login extension point. On success it finds the registered
 * custom login whose identifier matches this meta. It then runs an OAuth2 login and two mapping
 * steps on the shared IO executor, and delivers the result on the main thread. A success records
 * the login type, opens the home page and backs out of the calling screen. Any failure is reported
 * through that custom login's failure callback. If no registered entry matches, no callback fires
 * at all.
 */
package com.alibaba.taurus.account.kit.login.custom

import android.app.Activity
import android.content.Context
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.dinggov.util.ThreadPool
import java.lang.ref.WeakReference
import taurus.AppResources3
import io.reactivex.disposables.Disposable
import taurus.LoginConfigRegistry
import taurus.LoginRouterManager
import taurus.LoginResult
import taurus.LoginResultObserver
import taurus.MainScheduler
import taurus.OAuth2LoginRouter
import taurus.Router
import taurus.SchedulerProvider
import taurus.TaurusManager

class CustomLoginCallback(
    val meta: CustomRouterMeta
) : EpCustomLogin.LoginCallback {

    override fun onNext(loginContext: Context, params: Map<String, String>) {
        // Looks up the custom login by its model identifier. It returns silently when the registry
        // has no list or no entry matches, so nothing is reported in that case.
        val customLogin = LoginConfigRegistry().customLogins
            ?.firstOrNull { it?.loginModel?.identifier == meta.loginIdentifier } ?: return

        // Held weakly so the pending login does not keep the caller's context alive. If the
        // context is collected before the result arrives, the result is dropped and neither
        // success nor failure is reported.
        val loginContextRef = WeakReference<Context>(loginContext)
        // Each login result passes through the primary mapper and then the secondary mapper. Only
        // their output reaches the observer.
        OAuth2LoginRouter(params)
            .login()
            .flatMap(LoginPrimaryMapper)
            .flatMap(LoginSecondaryMapper)
            .subscribeOn(SchedulerProvider.from(ThreadPool.getInstance().ioExecutor))
            .observeOn(MainScheduler.mainThread())
            .subscribe(object : LoginResultObserver() {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(loginResult: LoginResult) {
                    handleResult(loginResult)
                }

                override fun handleResult(model: LoginResult) {
                    super.handleResult(model)
                    val context = loginContextRef.get()
                    if (context != null) {
                        if (model.isSuccess) {
                            customLogin.onLoginSuccess()
                            LoginRouterManager.saveLatestLoginType(meta)
                            Router.getInstance()
                                .build("/common/home.html")
                                .withBoolean("isLoginIn", true)
                                .navigation(context)
                            // After starting home, the calling activity is backed out of so the
                            // user is not left on the login screen.
                            if (context is Activity) {
                                context.onBackPressed()
                            }
                        } else {
                            customLogin.onLoginFailed(model.errorCode, model.errorMsg)
                        }
                    }
                }

                // Stream errors are reported with code -1 and a localized generic failure text,
                // not the throwable's own message.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    customLogin.onLoginFailed(
                        "-1",
                        TaurusManager.getApplication()
                            .getString(AppResources3.StringIds.account_login_failed)
                    )
                }

            })
    }

    /**
     * Errors raised by the extension itself are forwarded unchanged to the matching custom login.
     */
    override fun onError(code: String, msg: String) {
        val customLogin = LoginConfigRegistry().customLogins
            ?.firstOrNull { it?.loginModel?.identifier == meta.loginIdentifier } ?: return
        customLogin.onLoginFailed(code, msg)
    }

}
