/*
 * A single asynchronous call sends a FloatingWindowModel and receives a String through the
 * callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.base.model.FloatingWindowModel;
import com.laiwang.idl.AntRpcCache;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface FloatingWindowIService extends IdlServiceExt {
    @AntRpcCache
    void getFloatingWindowUrl(FloatingWindowModel model, ServiceCallback<String> callback);
}
