package com.alibaba.taurus.account.kit.login.h5

import taurus.DingSecretLoginTask
import taurus.ErrorMapper
import taurus.LoginResult
import taurus.mwg

/**
 * Login step that passes each result through DingSecretLoginTask.
 */
object SessionMapper : ErrorMapper<LoginResult, mwg<LoginResult>> {
    override fun apply(input: LoginResult): mwg<LoginResult> {
        return DingSecretLoginTask().execute(input)
    }
}
