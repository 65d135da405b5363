/*
 * First mapping step of the custom login chain. Each login result is handed to a newly created
 * DingSecretLoginTask, and the observable it returns replaces that result in the stream.
 */
package com.alibaba.taurus.account.kit.login.custom

import taurus.DingSecretLoginTask
import taurus.ErrorMapper
import taurus.LoginResult
import io.reactivex.Observable
internal object LoginPrimaryMapper : ErrorMapper<LoginResult, Observable<LoginResult>> {
    override fun apply(loginResult: LoginResult): Observable<LoginResult> {
        return toPrimaryFlow(loginResult)
    }

    private fun toPrimaryFlow(loginResult: LoginResult): Observable<LoginResult> {
        return DingSecretLoginTask().process(loginResult)
    }

}
