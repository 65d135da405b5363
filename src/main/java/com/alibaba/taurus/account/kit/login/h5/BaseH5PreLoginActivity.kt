/*
 * Abstract pre-login screen for flows started from an H5 page, built on BaseH5LoginViewModel.
 * onCreate makes the subclass's view model, restores its router meta and binds LoginPageBinder to
 * the root view with that meta. It also wires the next button to a permission request, and both
 * grant and denial call onRetry. It then observes loading to show or dismiss the
 * CastServiceController dialog, and observes results to either route home or show a failure
 * dialog. A returned intent with RESULT_OK and request code 101 goes to handleResultIntent, and
 * the meta is saved with the instance state.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.account.kit.login.model.BaseH5RouterMeta

import taurus.CastServiceController
import taurus.LoginPageBinder
import taurus.LoginResultEvent
import taurus.PermissionRequester
import taurus.R
import taurus.Refresher
import taurus.Router

/**
 * H 5 页面启动的登录流程，需要上屏提醒用户授权
 */
abstract class BaseH5PreLoginActivity<T : BaseH5RouterMeta, V : BaseH5LoginViewModel<T>> : BaseActionBarActivity<Refresher>() {
    /**
     * Null until onCreate stores the result of createViewModel; every later callback reads it from
     * here.
     */
    private var viewModel: V? = null
    private var presenter = LoginPageBinder()
    private val loadingDialog = CastServiceController()

    /**
     * Final, so every subclass uses this layout, and onCreate relies on it containing R.id.root.
     */
    final override fun getLayoutId(): Int {
        return R.layout.layout_pre_h5_login
    }

    override fun needActionBar(): Boolean {
        return false
    }

    protected fun getViewModel(): V? {
        return viewModel
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        if (viewModel != null) {
            viewModel!!.restoreRouterMeta(savedInstanceState, intent)
        }
        presenter.bind(this, findViewById<View>(R.id.root)!!, viewModel!!.routerMeta)
        presenter.setNextClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Grant and denial run the same onRetry, so the flow goes on even if the user
                // refuses these permissions.
                PermissionRequester.with(v.context, *REQUIRED_PERMISSIONS).onGranted(object : Runnable {
                    override fun run() {
                        onRetry()
                    }
                }).onDenied(object : Runnable {
                    override fun run() {
                        onRetry()
                    }
                }).request()
            }
        })
        if (viewModel != null) {
            val loadingLiveData = viewModel!!.loadingLiveData
            if (loadingLiveData != null) {
                loadingLiveData.observe(this, object : Observer<Boolean?> {
                    override fun onChanged(isShow: Boolean?) {
                        // A null value is ignored; true shows the loading dialog on this activity,
                        // false dismisses it.
                        if (isShow == null) {
                            return
                        }
                        if (isShow) {
                            loadingDialog.show(this@BaseH5PreLoginActivity, null)
                        } else {
                            loadingDialog.dismiss()
                        }
                    }
                })
            }
        }

        if (viewModel != null) {
            val resultLiveData = viewModel!!.resultLiveData
            if (resultLiveData != null) {
                resultLiveData.observe(this, object : Observer<LoginResultEvent?> {
                    override fun onChanged(result: LoginResultEvent?) {
                        // Nothing happens when the event is null or its take() returns null;
                        // otherwise peek() supplies the result read below.
                        if (result == null || result.take() == null) {
                            return
                        }
                        if (result.peek().isSuccess) {
                            Router.getInstance().build("/common/home.html").withBoolean("isLoginIn", true).navigation(this@BaseH5PreLoginActivity)
                            AppStateTracker.getInstance().finishAllActivities()
                        } else {
                            // On failure a dialog titled account_login_failed shows errorMsg; back
                            // and outside touches cannot cancel it, and its button only dismisses
                            // it, so the user stays here and can press next again.
                            MyAlertDialog.Builder(this@BaseH5PreLoginActivity).setTitle(getString(R.string.account_login_failed)).setMessage(result.peek().errorMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(getString(R.string.confirm), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).create().show()
                        }
                    }
                })
            }
        }
    }

    abstract fun createViewModel(): V

    /**
     * Invoked from both permission callbacks of the next button.
     */
    abstract fun onRetry()

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code or request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (viewModel != null) {
                viewModel!!.handleResultIntent(data)
            }
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewModel != null) {
            viewModel!!.saveRouterMeta(outState)
        }
    }

    companion object {
        /**
         * Asked for on each press of next; the user's answer does not change what runs afterwards.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        )
    }
}
