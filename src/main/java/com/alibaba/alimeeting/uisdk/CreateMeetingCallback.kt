/*
 * Adapts create-meeting results to optional lambdas: success calls the success lambda without
 * passing the response on, while an error is first shown as a toast on the application context and
 * then handed to the error lambda.
 */
package com.alibaba.alimeeting.uisdk

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import taurus.ApiError
import taurus.SimpleNetworkCallback
import taurus.TaurusManager

class CreateMeetingCallback internal constructor(
    private val successCallback: (() -> Unit)?,
    private val errorCallback: ((ApiError) -> Unit)?
) : SimpleNetworkCallback<CreateMeetingResp>() {
    override fun onSuccess(resp: CreateMeetingResp?) {
        successCallback?.invoke()
    }

    override fun onError(error: ApiError) {
        ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
        errorCallback?.invoke(error)
    }
}
