/*
 * Handles the result of a contact check after a deletion: failures are logged under
 * "deleteContact" and success does nothing.
 */
package com.alibaba.taurus.activity

import taurus.ApiError
import taurus.SignCallback
import taurus.TaurusLog4

internal class DeleteContactCallback: SignCallback<Boolean> {
    override fun onError(errorInfo: ApiError) {
        TaurusLog4.logError("deleteContact", errorInfo.errorMsg)
    }

    override fun onSuccess(response: Boolean?) {

    }
}
