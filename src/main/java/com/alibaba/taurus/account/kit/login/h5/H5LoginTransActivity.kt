/*
 * Bridges a login started from H5: start() opens this screen with an OAuth2H5RouterMeta, and on a
 * fresh start it launches H5LoginActivity for a result with request code 101 and the same meta. An
 * OK result for that code is handed to H5LoginViewModel.login, and any non-OK result closes the
 * screen. While the login runs, loading drives a CastServiceController dialog. The result either
 * routes home and finishes all activities, or shows a failure dialog whose confirm button closes
 * this screen.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta

import java.io.Serializable

import taurus.CastServiceController
import taurus.LoginResultEvent
import taurus.R
import taurus.Refresher
import taurus.Router

/**
 * 该页面作为处理 H5 拉起的 app 登录逻辑，直接拉起登录页面，在登录页面处理对应的逻辑
 *
 * 完成拉起 H5 登录
 */
class H5LoginTransActivity : BaseActionBarActivity<Refresher>() {
    private var viewModel: H5LoginViewModel? = null
    private val loadingDialog = CastServiceController()

    override fun getLayoutId(): Int {
        return R.layout.activity_h5_login_trans
    }

    override fun needActionBar(): Boolean {
        return false
    }

    /**
     * Restores routerMeta and observes loading and result, then on a fresh start starts
     * H5LoginActivity for a result.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders returns the same instance after a configuration change, so a running
        // login and its LiveData survive recreation.
        viewModel = ViewModelProviders.of(this).get(H5LoginViewModel::class.java)
        if (viewModel != null) {
            viewModel!!.restoreRouterMeta(savedInstanceState, intent)
        }
        if (viewModel != null) {
            val loadingLiveData = viewModel!!.loadingLiveData
            if (loadingLiveData != null) {
                loadingLiveData.observe(this, object : Observer<Boolean?> {
                    override fun onChanged(aBoolean: Boolean?) {
                        if (aBoolean == null) {
                            return
                        }
                        if (aBoolean) {
                            loadingDialog.show(this@H5LoginTransActivity, null)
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
                        // Returns when the event is null or take() returns null; otherwise peek()
                        // gives the result used below.
                        if (result == null || result.take() == null) {
                            return
                        }
                        if (result.peek().isSuccess) {
                            Router.getInstance().build("/common/home.html").withBoolean("isLoginIn", true).navigation(this@H5LoginTransActivity)
                            AppStateTracker.getInstance().finishAllActivities()
                        } else {
                            // Unlike BaseH5PreLoginActivity, confirming here also finishes the
                            // page, as this screen has no retry path.
                            MyAlertDialog.Builder(this@H5LoginTransActivity).setTitle(getString(R.string.account_login_failed)).setMessage(result.peek().errorMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(getString(R.string.confirm), DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                this@H5LoginTransActivity.finish()
                            }).create().show()
                        }
                    }
                })
            }
        }
        // The intent is built each time but started only when savedInstanceState is null, so
        // recreation does not open a second login page; the pending result is still delivered to
        // the recreated activity.
        val intent = Intent(this@H5LoginTransActivity, H5LoginActivity::class.java)
        intent.putExtra("KEY_H5_ROUTE_META", if (viewModel == null) null else viewModel!!.routerMeta as Serializable?)
        if (savedInstanceState == null) startActivityForResult(intent, 101)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a request code other than 101 does nothing and leaves the page open.
            if (requestCode == 101) {
                if (viewModel != null) {
                    viewModel!!.login(data)
                }
            }
        } else {
            // 未返回成功结果时直接关闭页面
            finish()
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
         * The meta must be Serializable, since it travels as the extra that restoreRouterMeta
         * later reads back.
         */
        fun start(context: Context, meta: OAuth2H5RouterMeta) {
            val intent = Intent(context, H5LoginTransActivity::class.java)
            intent.putExtra("KEY_H5_ROUTE_META", meta as Serializable)
            context.startActivity(intent)
        }
    }
}
