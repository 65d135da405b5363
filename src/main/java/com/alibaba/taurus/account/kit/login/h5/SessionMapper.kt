/*
 * First flatMap step of H5LoginViewModel.login: each LoginResult goes to a new
 * DingSecretLoginTask, whose Observable continues the chain.
 */
package com.alibaba.taurus.account.kit.login.h5

import taurus.DingSecretLoginTask
import taurus.ErrorMapper
import taurus.LoginResult
import io.reactivex.Observable

object SessionMapper : ErrorMapper<LoginResult, Observable<LoginResult>> {
    override fun apply(input: LoginResult): Observable<LoginResult> {
        return DingSecretLoginTask().execute(input)
    }
}
