/*
 * Second flatMap step of H5LoginViewModel.login: each LoginResult from SessionMapper goes to a new
 * LoginSuccessTask, whose Observable gives the final result.
 */
package com.alibaba.taurus.account.kit.login.h5

import taurus.ErrorMapper
import taurus.LoginResult
import taurus.LoginSuccessTask
import io.reactivex.Observable

object StateMapper : ErrorMapper<LoginResult, Observable<LoginResult>> {
    override fun apply(loginResultModel: LoginResult): Observable<LoginResult> {
        return LoginSuccessTask().execute(loginResultModel)
    }
}
