/*
 * A single asynchronous lookup delivers an AFlowAbstractModel to the callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.onebox.approval.model.AFlowAbstractModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface AFlowProcessIService extends IdlServiceExt {
    /**
     * processInstanceId is a boxed Long, so unlike a primitive it can be null.
     */
    void getApprovalAbstractInfo(Long processInstanceId, String processCode, ServiceCallback<AFlowAbstractModel> callback);
}
