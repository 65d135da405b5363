/*
 * Drives the login screen's two sign-in paths and publishes their outcome as LiveData. Password
 * login sends account and psw through PasswordLoginRequest and two follow-up tasks. Certificate
 * login first fetches a server random value, has the CaOpenPlugin sign it with the pin, and then
 * sends the resulting certificate through CertLoginRequest. Network work runs on the ThreadPool io
 * executor and results are observed on the main thread. loginState is set true when an attempt
 * starts, and each branch that ends an attempt sets it back to false; loginResult receives a
 * LoginResultEvent for every attempt that reaches a login request, and onCleared disposes every Rx
 * subscription.
 */
package com.alibaba.taurus.account.kit.login

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.account.kit.login.model.CaRouterMeta
import com.alibaba.taurus.account.kit.login.model.RefRouterMeta

import kotlin.Pair

import taurus.AccountUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import taurus.AccountLogger
import taurus.CaOpenPlugin
import taurus.CaResult
import taurus.CertLoginRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import taurus.DingSecretLoginTask
import taurus.TaurusManager
import taurus.LoginResult
import taurus.LoginResultEvent
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.LoginSuccessTask
import taurus.OauthApi
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import taurus.PasswordLoginRequest
import taurus.R
import io.reactivex.schedulers.Schedulers
import taurus.ServiceLocator2
import taurus.SettingUtil
import taurus.SignResponse
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.TraceApi
import taurus.CaUserStore
import com.alibaba.taurus.account.core.service.model.CertRandomNumberResponse

/**
 * 登录ViewModel
 * <p/>
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Replaced by applyIntent when the intent carries a non-empty "account" extra; it is read with
     * !! when building the password request and passed to setLoginUserName on success.
     */
    val account/*唯一标识*/ = MutableLiveData<String>()
    val psw = MutableLiveData<String>()
    private val countryCode = MutableLiveData<String>()
    val pin = MutableLiveData<String>()
    /**
     * Busy flag for the UI: true from the start of an attempt until the branch that ends it.
     */
    val loginState = MutableLiveData<Boolean>()
    /**
     * Gets one event per finished login request; the private setter keeps the LiveData instance
     * fixed, so observers registered once keep receiving events.
     */
    var loginResult = MutableLiveData<LoginResultEvent>()
        private set
    /**
     * The same instance fetches the random value and is handed to CertLoginRequest, so both
     * certificate steps go through one repository.
     */
    private val certRepository = OauthApi()
    /**
     * Collects each subscription from onSubscribe so that onCleared can cancel in-flight work.
     */
    private val disposables = CompositeDisposable()
    /**
     * Server challenge that is stored in handleRandomNumber before applyCertificate runs and read
     * later by requestCaLogin, so requestCaLogin depends on that earlier step.
     */
    private var original: String = ""

    /**
     * pin is seeded with an empty string here, so the !! read in loginWithCa is safe.
     */
    init {
        loginState.value = false
        // Seeding psw and account means the !! reads in loginWithPassword find a value unless null
        // is stored later through the public LiveData.
        psw.value = ""
        pin.value = ""
        account.value = ""
        countryCode.value = "86"
    }

    /**
     * 若包含唯一标识信息，则填充
     */
    fun applyIntent(intent: Intent?) {
        // A null intent changes nothing, and a missing or empty "account" extra keeps the current
        // account.
        if (intent != null) {
            val account = intent.getStringExtra("account")
            if (!TextUtils.isEmpty(account)) {
                this.account.value = account
            }
            // Only route_type 2 clears the password; a missing extra reads as -1 and leaves psw
            // untouched.
            if (intent.getIntExtra("route_type", -1) == 2) {
                this.psw.value = ""
            }
        }
    }

    /*** 账号登录 ***/
    fun loginWithPassword() {
        loginState.value = true
        // Takes a snapshot of the current field values; a null stored in either LiveData makes !!
        // throw here on the caller's thread.
        val passwordLoginRequest = PasswordLoginRequest(account.value!!, psw.value!!)
        // Each flatMap stage runs only on an emitted result: login, then DingSecretLoginTask, then
        // LoginSuccessTask. Delivery on the main thread is needed because LiveData value
        // assignment must happen there.
        passwordLoginRequest.login()
                .flatMap { result: LoginResult -> DingSecretLoginTask().process(result) }
                .flatMap { result: LoginResult -> LoginSuccessTask().process(result) }
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : LoginResultObserver() {
                    override fun onNext(result: LoginResult) {
                        handleResult(result)
                    }

                    // Registering here lets onCleared cancel the chain when the screen goes away.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun handleResult(result: LoginResult) {
                        // The parent handling runs before this class's tracing and posting.
                        super.handleResult(result)
                        // A missing trace service only skips tracing; the result is still logged
                        // and posted.
                        val traceApi: TraceApi? = TaurusSdk.getService(TraceApi::class.java)
                        if (result.isSuccess) {
                            AccountUtil.setLoginUserName(account.value) //设置登录号码
                            // Records this route, with an empty-string meta, as the latest login
                            // type.
                            LoginRouterManager.saveLatestLoginType(RefRouterMeta(""))
                            if (!TextUtils.isEmpty(result.step) && traceApi != null) {
                                traceApi.trackDebugEvent("auth", "loginLink", null)
                            }
                        } else if (!TextUtils.isEmpty(result.step) && !LoginResult.isSilentError(result.errorCode) && traceApi != null) {
                            val error = mapOf(Pair("step", result.step)).toMutableMap()
                            traceApi.reportStatusWithArgs("auth", "loginLink", result.errorCode, result.errorMsg, error)
                        }
                        // Logging is independent of tracing, so every failure is logged.
                        if (!result.isSuccess) {
                            AccountLogger.error("LoginViewModel", "login failed, code=${result.errorCode}, msg=${result.errorMsg}, step=${result.step}," +
                                    "")
                        }
                        // The event is posted before the busy flag clears, so observers see the
                        // result while loginState is still true.
                        loginResult.value = LoginResultEvent(result)
                        loginState.value = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Any stream error becomes a failure with code "-1" and the generic
                        // unknown-error string, so observers handle a single event shape.
                        loginResult.value = LoginResultEvent(LoginResult.failure("-1", TaurusManager.getApplication().getString(R.string.error_unknown)))
                        loginState.value = false
                    }
                })
    }

    /*** 证书登录 ***/
    fun loginWithCa(context: Context) {
        loginState.value = true
        // Emits exactly one random-number response, or one error; the emitter never calls
        // onComplete.
        val subscribe = Observable.create(ObservableOnSubscribe<SignResponse<CertRandomNumberResponse>> { emitter ->
            try {
                //1.获取随机数
                val caUid = CaUserStore.getCaUid()
                // The request needs the stored CA uid and the configured login company string.
                val caLoginCompany = SettingUtil.getString(R.string.ca_login_company)
                val response = certRepository.fetchCertRandomNumber(caUid, caLoginCompany)
                emitter.onNext(response)
            } catch (e: Exception) {
                // The error is forwarded first and logged afterwards.
                emitter.onError(e)
                TaurusLogger.errorWithThrowable("AccountModule", "RxCertLogin", e.message, e)
            }
        })

        subscribe.subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SignResponse<CertRandomNumberResponse>> {

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(certRandomNumber: SignResponse<CertRandomNumberResponse>) {
                        handleRandomNumber(certRandomNumber)
                    }

                    // Only clears the busy flag; no loginResult event or toast is produced on this
                    // branch.
                    override fun onError(e: Throwable) {
                        loginState.value = false
                    }

                    override fun onComplete() {

                    }

                    fun handleRandomNumber(certRandomNumber: SignResponse<CertRandomNumberResponse>) {
                        // A failed response or an empty original ends the attempt with only the
                        // flag cleared.
                        if (!certRandomNumber.isSuccess || TextUtils.isEmpty(certRandomNumber.data.original)) {
                            loginState.value = false
                            return
                        }
                        // getInstance may yield null, and then the plugin lookup also gives null,
                        // which ends the attempt the same way.
                        val caOpenPlugin = ServiceLocator2.getInstance()?.getPlugin(CaOpenPlugin::class.java)
                        if (caOpenPlugin == null) {
                            loginState.value = false
                        } else {
                            // Must be assigned before applyCertificate, whose success path calls
                            // requestCaLogin, which reads original.
                            original = certRandomNumber.data.original
                            caOpenPlugin.applyCertificate(context, pin.value!!, original, object : CaBaseCallBack<CaResult> {
                                override fun success(result: CaResult?) {
                                    // A null result or an empty certificate ends the attempt
                                    // without any message.
                                    if (result == null || TextUtils.isEmpty(result.getCertificate())) {
                                        loginState.value = false
                                    } else {
                                        requestCaLogin(result.getCertificate())
                                    }
                                }

                                override fun error(errorCode: String, errorMessage: String) {
                                    loginState.value = false
                                    // Plugin errors are shown to the user using the plugin's own
                                    // message text.
                                    ToastUtil.showToast(context, errorMessage)
                                }
                            })
                        }
                    }
                })
    }

    /*** 证书登录请求 ***/
    private fun requestCaLogin(certificate: String) {
        // Sends the same challenge that the plugin signed, together with the certificate it
        // produced.
        val certLoginRequest = CertLoginRequest(certRepository, original, certificate)
        // This path runs LoginSuccessTask before DingSecretLoginTask, the reverse of the order
        // used for password login.
        certLoginRequest.login()
                .flatMap { result: LoginResult -> LoginSuccessTask().process(result) }
                .flatMap { result: LoginResult -> DingSecretLoginTask().process(result) }
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : LoginResultObserver() {
                    override fun onNext(result: LoginResult) {
                        handleResult(result)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun handleResult(result: LoginResult) {
                        super.handleResult(result)
                        if (result.isSuccess) {
                            val latestLoginType = CaRouterMeta()
                            // Records certificate login as the latest login type, but only after a
                            // successful login.
                            LoginRouterManager.saveLatestLoginType(latestLoginType)
                        }
                        loginResult.value = LoginResultEvent(result)
                        loginState.value = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Unlike the password path, the failure text comes from the exception's
                        // own localized message.
                        loginResult.value = LoginResultEvent(LoginResult.failure("-1", e.localizedMessage))
                        loginState.value = false
                    }
                })
    }

    public override fun onCleared() {
        // Disposes only the Rx subscriptions; the CaOpenPlugin callback is not tracked in
        // disposables.
        disposables.dispose()
    }

    companion object
}
