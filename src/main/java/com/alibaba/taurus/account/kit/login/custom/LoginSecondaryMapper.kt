/*
 * Second mapping step, run after the primary mapper. Each result is handed to a newly created
 * LoginSuccessTask, and the observable it returns becomes the stream's output.
 */
package com.alibaba.taurus.account.kit.login.custom

import taurus.ErrorMapper
import taurus.LoginResult
import taurus.LoginSuccessTask
import io.reactivex.Observable
internal object LoginSecondaryMapper : ErrorMapper<LoginResult, Observable<LoginResult>> {
    override fun apply(loginResult: LoginResult): Observable<LoginResult> {
        return toSecondaryFlow(loginResult)
    }

    private fun toSecondaryFlow(loginResult: LoginResult): Observable<LoginResult> {
        return LoginSuccessTask().process(loginResult)
    }

}
