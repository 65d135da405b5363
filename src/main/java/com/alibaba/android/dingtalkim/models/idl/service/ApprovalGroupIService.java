/*
 * A single asynchronous call sends an ApprovalGroupCreateModel and receives a String result
 * through the callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.ApprovalGroupCreateModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ApprovalGroupIService extends IdlServiceExt {
    void create(ApprovalGroupCreateModel model, ServiceCallback<String> callback);
}
