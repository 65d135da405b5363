/*
 * Declares asynchronous account calls that fetch, refresh and bind Alipay auth info and return a
 * string; each result comes back only through its ServiceCallback.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.AppName;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName("DD")
public interface DingPayIService extends IdlService {
    void getBindAlipayAuthInfo(ServiceCallback<AlipayAuthInfoModel> serviceCallback);

    void refreshAlipayAuthInfo(ServiceCallback<AlipayAuthInfoModel> serviceCallback);

    /**
     * Takes the SMS-code request, and its answer arrives as BindAlipayBySmsVerifyCodeResponse.
     */
    void bindAlipayV6(BindAlipayBySmsVerifyCodeRequest bindAlipayBySmsVerifyCodeRequest,
                      ServiceCallback<BindAlipayBySmsVerifyCodeResponse> serviceCallback);

    void getMyPassSdkAuthUrl(ServiceCallback<String> serviceCallback);
}
