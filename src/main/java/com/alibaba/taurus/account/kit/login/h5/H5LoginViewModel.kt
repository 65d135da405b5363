/*
 * Runs the H5 authorization-code login and publishes its progress and outcome. routerMeta is
 * restored from and saved to the same "KEY_H5_ROUTE_META" key that the activities use. login
 * builds an AuthCodeLoginRouter from the returned intent and chains its login() through
 * SessionMapper and then StateMapper. The work runs on the IO executor and is delivered on the
 * main thread. loadingLiveData becomes true at the start and false once a result or an error has
 * been posted.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Bundle

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta

import java.io.Serializable

import taurus.AuthCodeLoginRouter
import taurus.TaurusManager
import taurus.LoginResult
import taurus.LoginResultEvent
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.MainScheduler
import taurus.R
import taurus.SchedulerProvider
import io.reactivex.disposables.Disposable

/**
 * H5 场景的登录 viewmodel，包含业务逻辑
 */
class H5LoginViewModel(application: Application) : AndroidViewModel(application) {
    var routerMeta: OAuth2H5RouterMeta? = null
        private set
    /**
     * Set in onSubscribe of the latest login call and disposed in onCleared.
     */
    private var disposable: Disposable? = null

    /**
     * 当前是否正在登录标识
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * 登录结果
     */
    val resultLiveData = MutableLiveData<LoginResultEvent>()
    fun restoreRouterMeta(savedInstanceState: Bundle?, intent: Intent) {
        routerMeta = if (savedInstanceState == null) {
            intent.getSerializableExtra("KEY_H5_ROUTE_META") as OAuth2H5RouterMeta?
        } else {
            savedInstanceState.getSerializable("KEY_H5_ROUTE_META") as OAuth2H5RouterMeta?
        }
    }

    fun saveRouterMeta(outState: Bundle) {
        if (routerMeta != null) {
            outState.putSerializable("KEY_H5_ROUTE_META", routerMeta!! as Serializable)
        }
    }

    fun login(intent: Intent?) {
        loadingLiveData.value = true
        val authCodeLoginRouter = AuthCodeLoginRouter(intent)
        // Each flatMap step receives the previous LoginResult, so StateMapper only runs on what
        // SessionMapper emits; observing on the main thread is what lets the callbacks below call
        // setValue.
        authCodeLoginRouter.login()
                .flatMap(SessionMapper)
                .flatMap(StateMapper)
                .subscribeOn(SchedulerProvider.fromExecutor(ThreadPool.getInstance().ioExecutor))
                .observeOn(MainScheduler.mainThread())
                .subscribe(object : LoginResultObserver() {
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Any error becomes a failure with code "-1" and the error_unknown text, posted
                // before loading is cleared.
                val errorMessage = TaurusManager.getApplication().getString(R.string.error_unknown)
                val loginResult: LoginResult = LoginResult.failure("-1", errorMessage)
                resultLiveData.setValue(LoginResultEvent(loginResult))
                loadingLiveData.setValue(false)
            }

            override fun handleResult(loginResultModel: LoginResult) {
                super.handleResult(loginResultModel)
                // 登录成功，保存登录类型
                if (loginResultModel.isSuccess && routerMeta != null) {
                    LoginRouterManager.saveLatestLoginType(routerMeta!!)
                }
                resultLiveData.value = LoginResultEvent(loginResultModel)
                loadingLiveData.value = false
            }
        })
    }

    public override fun onCleared() {
        super.onCleared()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
}
