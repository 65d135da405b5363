package com.alibaba.taurus.account.kit.login.h5

import taurus.ErrorMapper
import taurus.LoginResult
import taurus.LoginSuccessTask
import taurus.mwg

/**
 * Chained after SessionMapper, this passes the result through LoginSuccessTask.
 */
object StateMapper : ErrorMapper<LoginResult, mwg<LoginResult>> {
    override fun apply(loginResultModel: LoginResult): mwg<LoginResult> {
        return LoginSuccessTask().execute(loginResultModel)
    }
}
