/*
 * ViewModel that completes SAML H5 login from the result intent. Saml2LoginTask's result is
 * chained through DingSecretLoginTask and then LoginSuccessTask using flatMap. The chain runs on
 * the IO executor and is observed on the main thread. The outcome is published through
 * loadingLiveData and resultLiveData, and the latest login type is saved only on success. The
 * subscription is disposed when the ViewModel is cleared.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import android.app.Application
import android.content.Intent
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginViewModel
import com.alibaba.taurus.account.kit.login.model.Saml2H5RouterMeta
import taurus.AppResources
import taurus.DingSecretLoginTask
import taurus.TaurusManager
import io.reactivex.disposables.Disposable
import taurus.ErrorMapper
import taurus.LoginResult
import taurus.LoginResultEvent
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.LoginSuccessTask
import taurus.MainScheduler
import io.reactivex.Observable
import taurus.Saml2LoginTask
import taurus.SchedulerProvider

/**
 * H5模式授权登录VM
 *
 */
internal class Saml2H5LoginViewModel(application: Application) : BaseH5LoginViewModel<Saml2H5RouterMeta>(application) {
    /**
     * Holds only the subscription from the latest handleResultIntent call, so onCleared disposes
     * only that one.
     */
    private var disposable: Disposable? = null

    override fun handleResultIntent(intent: Intent?) {
        // Set true before the chain starts; handleResult and onError both set it back to false.
        this.loadingLiveData.value = true

        // The intent, possibly null, goes straight to Saml2LoginTask. Each step's LoginResult
        // feeds the next task, and the final one reaches handleResult.
        Saml2LoginTask(intent)
            .login()
            .flatMap(FirstStepMapper)
            .flatMap(SecondStepMapper)
            .subscribeOn(SchedulerProvider.from(ThreadPool.getInstance().ioExecutor))
            .observeOn(MainScheduler.mainThread())
            .subscribe(object : LoginResultObserver() {
                override fun onSubscribe(d: Disposable) {
                    this@Saml2H5LoginViewModel.disposable = d
                }

                override fun handleResult(model: LoginResult) {
                    super.handleResult(model)
                    //最后一次登录类型处理
                    //只有成功时才记录最后的登录类型
                    if (model.isSuccess && this@Saml2H5LoginViewModel.routerMeta != null) {
                        LoginRouterManager.saveLatestLoginType(this@Saml2H5LoginViewModel.routerMeta!!)
                    }
                    this@Saml2H5LoginViewModel.resultLiveData.value = LoginResultEvent(model)
                    this@Saml2H5LoginViewModel.loadingLiveData.value = false
                }

                // Any error becomes a failure with code "-1" and the generic unknown-error
                // message, so observers always receive a LoginResultEvent.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@Saml2H5LoginViewModel.resultLiveData.value = LoginResultEvent(
                        LoginResult.failure(
                            "-1",
                            TaurusManager.getApplication().getString(AppResources.StringIds.error_unknown)
                        )
                    )
                    this@Saml2H5LoginViewModel.loadingLiveData.value = false
                }
            })

    }

    override fun onCleared() {
        super.onCleared()
        this.disposable?.dispose()
    }

    /**
     * apply delegates to map, which runs DingSecretLoginTask on the result of the SAML step.
     */
    private object FirstStepMapper : ErrorMapper<LoginResult, Observable<LoginResult>> {
        override fun apply(model: LoginResult): Observable<LoginResult> {
            return map(model)
        }

        fun map(model: LoginResult): Observable<LoginResult> {
            return DingSecretLoginTask()
                .execute(model)
        }
    }

    private object SecondStepMapper : ErrorMapper<LoginResult, Observable<LoginResult>> {
        override fun apply(model: LoginResult): Observable<LoginResult> {
            return map(model)
        }

        /**
         * Final step: LoginSuccessTask runs on the result of the secret-login step.
         */
        fun map(model: LoginResult): Observable<LoginResult> {
            return LoginSuccessTask()
                .execute(model)
        }
    }

}
