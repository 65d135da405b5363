/*
 * Handles the token check started by LoginCheckProcessor. A non-null response saves the validated
 * user info, logs the account id as active and posts ModeValue(1). Errors are only logged, and a
 * null response is ignored.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse

internal class ValidateTokenCallback : SignCallback<ValidateTokenResponse> {
    override fun onError(errorMessage: ApiError) {
        TaurusLogger.error(
            "HOME",
            "LoginCheckProcessor",
            "validateToken error = ${errorMessage.errorCode},${errorMessage.errorMsg}"
        )
    }

    override fun onSuccess(validateTokenResponse: ValidateTokenResponse?) {
        if (validateTokenResponse != null) {
            AccountUtil.saveValidatedUserInfo(validateTokenResponse)
            val accountId = validateTokenResponse.accountId.toString()
            TaurusLogger.info("HOME", "LoginCheckProcessor", "账户唯一ID：$accountId")
            HomeLoggerHelper.getInstance().logUserActive(accountId)
            TaurusSdk.postEvent(ModeValue(1))
        }
    }

}
