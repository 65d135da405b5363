/*
 * Declares the asynchronous pay calls prePay and postPay, each with its own request type, along
 * with an auth-info lookup for a target URL and the identity-entry query. Results arrive only
 * through each ServiceCallback.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.AppName;

import taurus.IdlServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface SdkPayService extends IdlServiceBase {
    void prePay(SdkPrePayRequest request, ServiceCallback<SdkPrePayResponse> serviceCallback);

    /**
     * The Void type means the callback carries no result value.
     */
    void postPay(SdkPostPayRequest request, ServiceCallback<Void> serviceCallback);

    void getAlipaySdkAuthInfo(String targetUrl, ServiceCallback<String> serviceCallback);

    void queryVerifyIdentityInfo(VerifyIdentityQueryRequest request,
                                 ServiceCallback<VerifyIdentityQueryResponse> serviceCallback);
}
