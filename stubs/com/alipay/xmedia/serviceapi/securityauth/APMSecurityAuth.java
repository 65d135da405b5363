// Stand-in for the media SDK's (xmedia) security service interface (the SDK is not served by a registry).
package com.alipay.xmedia.serviceapi.securityauth;

/** What the media SDK asks of the app's security: the user, sign-in, packed keys and signatures. */
public interface APMSecurityAuth {

    String getAuthUid();

    void rpcAuth();

    String getSecurityKey(String key);

    String genSignature(String appkey, String content);
}
