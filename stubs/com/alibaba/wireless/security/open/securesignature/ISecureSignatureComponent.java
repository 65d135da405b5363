// Stand-in for the security guard SDK's signature component (the SDK is not served by a registry).
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public interface ISecureSignatureComponent {

    /** The signature of the request's fields, or null when it can't be made. */
    String signRequest(SecurityGuardParamContext context, String authCode) throws SecException;
}
