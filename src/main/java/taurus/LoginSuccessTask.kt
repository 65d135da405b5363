/*
 * Finishes a successful login: it clears the first-login password flag, saves user info and
 * tokens, then refreshes VIP info and tracing identity from the session. Next it triggers a staff
 * fetch and registers an IM config listener. All of this runs when the observable is subscribed.
 * The step always ends by emitting success with the same response.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class LoginSuccessTask : LoginResultHandler() {

    override fun handleLoginResponse(loginResponse: LoginResponse): Observable<LoginResult> {
        return Observable.create(LoginEndSubscriber(loginResponse))
    }

    private class LoginEndSubscriber(private val loginResponse: LoginResponse) : ObservableOnSubscribe<LoginResult> {

        override fun subscribe(observableEmitter: ObservableEmitter<LoginResult>) {
            FirstLoginPasswordHelper.clearFirstLoginPasswordFlag()
            AccountLogger.verbose("Auth-Adapter", "account_id :" + loginResponse.account_id)
            AccountUtil.saveLoginUserInfo(loginResponse)
            AccountUtil.saveTokens(loginResponse)

            val vipInfoManager = VipInfoManager
            // The realm and user values below are read from the session after the save calls
            // above, so they follow the order of those calls.
            val realmId = SessionManager.getInstance().realmId
            vipInfoManager.refreshVipInfo(realmId, SessionManager.getInstance().userInfo.employeeCode)
            TraceFacade.updateUserAccount(SessionManager.getInstance().userInfo.account, SessionManager.getInstance().userInfo.accountId)
            TraceFacade.setGlobalProperty("ding_tenantid", SessionManager.getInstance().realmId)

            // The try block covers only the staff and IM calls. A missing service makes !! throw,
            // which is caught and logged, and the remaining call in the block is skipped.
            try {
                val staffApi = TaurusSdk.getService(StaffApi::class.java)
                staffApi!!.getStaffByFlags(true, true, null)

                val listenerTarget = ListenerTarget(loginResponse.account_id.toString(),
                        loginResponse.dd_domain,
                        loginResponse.realm_id)


                val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
                // The listener ignores errors and cancellation, so a failed registration does not
                // change this step's result.
                imConfigService!!.register(listenerTarget, object : ResultListener {
                    override fun onError(code: String, errorMsg: String) {
                    }

                    override fun onCancel() {
                    }
                })
            } catch (e: Exception) {
                AccountLogger.verboseWithThrowable("RxEndLogin", "", e)
            }

            // Success is emitted even if the staff or IM calls threw.
            observableEmitter.onNext(LoginResult.success(loginResponse))
        }
    }
}
