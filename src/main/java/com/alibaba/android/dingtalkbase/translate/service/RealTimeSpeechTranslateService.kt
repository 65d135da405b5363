/*
 * Declares the three remote calls of real-time speech translation: pre answers with a
 * PreResponseModel, while frag and commit answer only through a Void callback. All three request
 * models carry a transactionId, and so does the pre response.
 */
package com.alibaba.android.dingtalkbase.translate.service

import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel
import com.alibaba.android.dingtalkbase.translate.model.PreResponseModel
import taurus.IdlService
import taurus.ServiceCallback

interface RealTimeSpeechTranslateService : IdlService {

    fun pre(request: PreRequestModel, callback: ServiceCallback<PreResponseModel>)

    fun frag(request: FragRequestModel, callback: ServiceCallback<Void>)

    fun commit(request: CommitRequestModel, callback: ServiceCallback<Void>)

}
