/*
 * Remote service declared under app name "DD" with one unauthenticated mtop call, which takes a
 * parameter string and returns a string through the callback.
 */
package com.alibaba.android.dingtalkbase.rpcoverlwp;

import com.laiwang.idl.AppName;
import com.laiwang.idl.NoAuth;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface TunnelIService extends IdlService {
    @NoAuth
    void mtop(String params, ServiceCallback<String> serviceCallback);
}
