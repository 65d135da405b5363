/*
 * Drives the login screen by observing a LoginViewModel and reacting to its outcomes. loginResult
 * decides where to go next: the home page on success, then different routes or dialogs depending
 * on the error code. loginState shows or hides a loading dialog. A keyboard watcher resizes and
 * scrolls the root ScrollView so the form stays visible. Finally onCreate hands the intent extras,
 * plus any H5 route meta, to LoginRouterManager.login, and onNewIntent forwards later intents to
 * the view model.
 */
package com.alibaba.taurus.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import com.alibaba.dinggov.bundle.account.model.LoginResponse
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.account.kit.login.LoginViewModel
import com.alibaba.taurus.account.kit.login.model.RouterMeta
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService
import taurus.AccountFlavorExt
import taurus.AesUtils
import taurus.AppResources3
import taurus.CastServiceController
import taurus.KeyboardHeightWatcher
import taurus.LoginResult
import taurus.LoginRouterManager
import taurus.Refresher
import taurus.Router
import taurus.ScreenUtils2
import taurus.StringStore
import taurus.TaurusSdk
import taurus.DensityUtil

class LoginActivity : BaseActionBarActivity<Refresher>() {

    override fun getPageName(): String? = "Login_cs"

    override fun needActionBar(): Boolean {
        return false
    }

    /**
     * A loginFacade index of -1 selects the built-in layout; any other value is used directly as
     * the layout resource id.
     */
    override fun getLayoutId(): Int {
            val loginFacade = AccountFlavorExt.loginFacade
            val index = loginFacade.index

            return if (index == -1) AppResources3.layout.activity_login else index
        }

    private lateinit var mViewModel: LoginViewModel

    private lateinit var mScrollRoot: ScrollView

    /**
     * Despite its type name, it only serves as the loading indicator toggled by loginState.
     */
    private val loadingDialog = CastServiceController()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Screenshots are blocked before super.onCreate, so the restriction is in place before any
        // content is shown.
        ScreenUtils2.forbidScreenShot(this)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, autofill is turned off for the whole window and all its child
            // views.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mScrollRoot = findViewById(AppResources3.id.sv_root)!!


        // On first creation the route meta comes from the launching intent; on recreation it is
        // read back from the saved state bundle under the same key.
        val metaData = run {
            if (savedInstanceState == null) {
                intent.getSerializableExtra("KEY_H5_ROUTE_META") as RouterMeta?
            } else {
                savedInstanceState.getSerializable("KEY_H5_ROUTE_META") as RouterMeta?
            }
        }

        mViewModel.loginResult.observe(
            this,
            Observer {

                // Null results and results for which take() yields null are ignored; otherwise the
                // value is read through peek().
                if (it == null || it.take() == null) {
                    return@Observer
                }
                val result = it.peek()

                if (result.isSuccess) {
                    Router.getInstance()
                        .build("/common/home.html")
                        .withBoolean("isLoginIn", true)
                        .navigation(this)

                    // After navigating home, the login page is closed through the normal back
                    // path.
                    onBackPressed()
                } else {
                    // For errorCode "-50001", content must be non-null: its access token and MFA
                    // ticket are bundled and sent to the device-confirmation page.
                    if (result.errorCode == "-50001") {
                        val tokenInfo: LoginResponse? = result.content
                        val bundle = Bundle()
                        bundle.putString("access_token", tokenInfo!!.access_token)
                        bundle.putString("mfa_ticket", tokenInfo.mfa_ticket)
                        Router.getInstance()
                            .build("/account/rest_device_confirm.html")
                            .withBundle("EXT_BUNDLE_KEY", bundle)
                            .navigation()
                    } else if ("240125" == result.errorCode) {
                        // For errorCode "240125", the user goes to the change-password page. When
                        // a StringStore is available, the old password is AES-encrypted with its
                        // "aes_key"; otherwise it is passed as is.
                        val service = TaurusSdk.getService(StringStore::class.java)

                        if (service == null) {
                            Router.getInstance()
                                .build("/account/change_password.html")
                                .withString("old_psd", mViewModel.psw.value)
                                .withString("account", mViewModel.account.value)
                                .navigation(this)
                        } else {
                            Router.getInstance()
                                .build("/account/change_password.html")
                                .withString("old_psd", AesUtils.encrypt(mViewModel.psw.value, service.getString("aes_key")))
                                .withString("account", mViewModel.account.value)
                                .navigation(this)
                        }
                    } else {
                        // For other errors, the network-timeout dialog is shown only when the
                        // tenant config allows it (the default is true, also when ConfigService is
                        // missing) and LoginResult.needsNetworkCheck accepts the code.
                        val service = TaurusSdk.getService(ConfigService::class.java)

                        val needTimeoutDialog = service?.getBoolean(
                            "tenant_config", "login_timeout_check", true
                        ) ?: true
                        if (needTimeoutDialog &&
                            LoginResult.needsNetworkCheck(result.errorCode)) {
                            MyAlertDialog.Builder(this)
                                .setTitle(getString(AppResources3.string.account_login_failed))
                                .setMessage(getString(AppResources3.string.account_login_failed_net_timeout))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton(getString(AppResources3.string.account_goto_check_network), object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        val diagnosisService = TaurusSdk.getService(DiagnosisService::class.java)
                                        val configService = TaurusSdk.getService(ConfigService::class.java)
                                        // Sets the shared logger level before diagnosis starts. It
                                        // is skipped when ConfigService is missing.
                                        configService?.logger?.setLevel(2)
                                        // Diagnosis is started under the "login" tag and silently
                                        // skipped when DiagnosisService is absent; the dialog is
                                        // dismissed either way.
                                        diagnosisService?.startDiagnosisFor(this@LoginActivity, "login")
                                        dialog.dismiss()
                                    }
                                })
                                .setNegativeButton(getString(AppResources3.string.cancel), CancelClickListener)
                                .create().show()
                        } else {
                            // Fallback dialog that shows the server's errorMsg with a single
                            // confirm button.
                            MyAlertDialog.Builder(this)
                                .setTitle(getString(AppResources3.string.account_login_failed))
                                .setMessage(result.errorMsg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton(getString(AppResources3.string.confirm), ConfirmClickListener)
                                .create().show()
                        }
                    }
                }
            }
        )
        mViewModel.loginState.observe(
            this,
            Observer { aBoolean ->
                if (aBoolean == null) {
                    return@Observer
                }
                if (aBoolean) {
                    loadingDialog.show(this, null)
                } else {
                    loadingDialog.hide()
                }
            }
        )
        KeyboardHeightWatcher.attach(
            this,
            object : KeyboardHeightWatcher.KeyboardVisibilityListener {
                override fun onKeyboardShown(position: Int, height: Int) {
                    // The scroll root's height is set to the height reported by the watcher before
                    // scrolling.
                    mScrollRoot.layoutParams.height = height
                    mScrollRoot.requestLayout()
                    // The 150 ms delay lets the relayout finish before container sizes are read.
                    mScrollRoot.postDelayed(object : Runnable {
                        override fun run() {
                            if (findViewById<View>(AppResources3.id.ll_container) == null) {
                                return
                            }

                            val llContainer = findViewById<View>(AppResources3.id.ll_container)!!

                            // Scroll distance is container height minus keyboard height minus
                            // 94dp. For example, with a 1800px container, a 700px keyboard and
                            // 94dp as 282px at density 3, the root scrolls by 818px; zero or
                            // negative results do not scroll.
                            val dis = llContainer.height - height - DensityUtil.dp2px(
                                this@LoginActivity,
                                94f
                            )

                            if (dis > 0) {
                                mScrollRoot.smoothScrollBy(0, dis)
                            }
                        }
                    }, 150L)
                }

                // On hide, only the height is applied again; the scroll position is left alone.
                override fun onKeyboardHidden(position: Int, height: Int) {
                    mScrollRoot.layoutParams.height = height
                    mScrollRoot.requestLayout()
                }
            }
        )
        // Without route meta, login gets the intent extras, or an empty Bundle when there are
        // none.
        if (metaData == null) {
            LoginRouterManager.login(this, intent.extras ?: Bundle())
        } else {
            // When extras exist, the meta is written back into the intent so the extras passed
            // below contain it. When there are none, the fallback Bundle carries the meta instead.
            intent.extras?.let {
                intent.putExtra("KEY_H5_ROUTE_META", metaData)
            }
            LoginRouterManager.login(this, intent.extras
                ?: Bundle().apply {
                    putSerializable("KEY_H5_ROUTE_META", metaData)
                })
        }
    }

    /**
     * Later intents delivered to this instance go to the view model rather than through onCreate's
     * routing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mViewModel.applyIntent(intent)
    }
}
