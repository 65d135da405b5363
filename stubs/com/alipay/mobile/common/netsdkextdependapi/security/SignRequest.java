// Stand-in for the mPaaS network SDK's sign request (the SDK is not served by a registry).
package com.alipay.mobile.common.netsdkextdependapi.security;

/** What to sign, and the app key whose secret signs it. */
public class SignRequest {
    public String appkey;
    public String content;
}
