/*
 * Declares the remote calls for oral evaluation: init answers through its callback with an
 * InitOralResponse, while frag answers with a nullable Void result.
 */
package com.alibaba.android.dingtalkbase.oral.service

import com.alibaba.android.dingtalkbase.oral.model.FragOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralResponse
import com.laiwang.idl.AppName
import taurus.IdlService
import taurus.ServiceCallback

/**
 * oral evaluation service
 */
@AppName("DD")
interface OralEvaluationService : IdlService {
    fun init(request: InitOralRequest, callback: ServiceCallback<InitOralResponse>)
    fun frag(request: FragOralRequest, callback: ServiceCallback<Void?>)
}
