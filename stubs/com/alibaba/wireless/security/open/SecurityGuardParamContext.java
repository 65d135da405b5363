// Stand-in for the security guard SDK's sign request (the SDK is not served by a registry): the
// app key, the fields to sign and the kind of signature.
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
