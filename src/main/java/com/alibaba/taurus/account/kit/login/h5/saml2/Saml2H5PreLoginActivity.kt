/*
 * Pre-login screen for SAML 2.0 sign-on. It supplies a Saml2H5LoginViewModel scoped to this
 * activity. On retry it launches Saml2H5LoginActivity with the view model's routerMeta, or logs an
 * error when there is none.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import android.arch.lifecycle.ViewModelProviders
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginViewModel
import com.alibaba.taurus.account.kit.login.h5.BaseH5PreLoginActivity
import com.alibaba.taurus.account.kit.login.model.Saml2H5RouterMeta
import taurus.AccountLogger

/**
 * @ClassName Saml2H5PreLoginActivity
 * @Description 基于Saml2.0协议的单点登录前置页面
 */
internal class Saml2H5PreLoginActivity() : BaseH5PreLoginActivity<Saml2H5RouterMeta, Saml2H5LoginViewModel>() {

    override fun createViewModel(): Saml2H5LoginViewModel {
        return this.loginViewModel
    }

    val loginViewModel: Saml2H5LoginViewModel
        get() = ViewModelProviders.of(this).get<Saml2H5LoginViewModel>(Saml2H5LoginViewModel::class.java)

    override fun onRetry() {
        // Without routerMeta the retry only logs an error.
        if ((getViewModel())?.routerMeta == null) {
            AccountLogger.error(
                "Saml2H5PreLoginActivity",
                "login click not work! activity = Saml2H5PreLoginActivity, meta = Saml2H5RouterMeta"
            )
            return
        }
        // Launched for a result with request code 101, so the SAML fields return to this activity.
        Saml2H5LoginActivity.start(this, (getViewModel())?.routerMeta!!)
    }

    companion object
}
