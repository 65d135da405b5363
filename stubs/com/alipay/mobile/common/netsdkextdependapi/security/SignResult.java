// Stand-in for the mPaaS network SDK's sign result (the SDK is not served by a registry).
package com.alipay.mobile.common.netsdkextdependapi.security;

/** The signature, or on failure the color (reason code) that tells why there is none. */
public class SignResult {
    public String sign;
    public String color;
    private boolean success;

    public static SignResult ok(String sign) {
        SignResult result = new SignResult();
        result.sign = sign;
        result.success = true;
        return result;
    }

    public static SignResult failed(String color) {
        SignResult result = new SignResult();
        result.color = color;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
