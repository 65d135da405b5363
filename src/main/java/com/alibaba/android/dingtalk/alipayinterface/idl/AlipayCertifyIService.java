/*
 * Declares one remote call that sends a RealPersonAuthInitRequest and delivers the
 * RealPersonAuthInitResponse asynchronously through a ServiceCallback.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.AppName;

import taurus.IdlServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface AlipayCertifyIService extends IdlServiceBase {
    void initRealPersonAuthentication(RealPersonAuthInitRequest realPersonAuthInitRequest,
                                      ServiceCallback<RealPersonAuthInitResponse> serviceCallback);
}
