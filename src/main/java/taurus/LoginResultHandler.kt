/*
 * Defines a login step that acts on successful results and passes failed ones along unchanged.
 * Subclasses supply handleLoginResponse, which receives the server response only when the incoming
 * result succeeded. This lets steps be chained so that a failure from an earlier step flows
 * through later steps untouched.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

abstract class LoginResultHandler {

    fun process(model: LoginResult): Observable<LoginResult> {
        return if (model.isSuccess) {
            val response = model.content
            // The !! holds in practice, because every success built by LoginResult's factories
            // carries a response.
            handleLoginResponse(response!!)
        } else {
            wrapResult(model)
        }
    }

    /** The form of process that the H5 and SAML2 login chains call. */
    fun execute(model: LoginResult): Observable<LoginResult> {
        return process(model)
    }

    private fun wrapResult(model: LoginResult): Observable<LoginResult> {
        // A failed result is re-emitted once, as-is, through ModelEmitter. No completion signal is
        // sent.
        return Observable.create(ModelEmitter(model))
    }

    protected abstract fun handleLoginResponse(loginResponse: LoginResponse): Observable<LoginResult>

    internal class ModelEmitter(private val model: LoginResult) : ObservableOnSubscribe<LoginResult> {

        override fun subscribe(observableEmitter: ObservableEmitter<LoginResult>) {
            observableEmitter.onNext(model)
        }
    }
}
