// Stand-in for the security guard SDK's unified security component (the SDK is not served by a
// registry): it signs a request with a digest of its fields and a per-install token.
package com.alibaba.wireless.security.open.middletier;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the security factors (sign, tokens) of a request, after init.
 */
public interface IUnifiedSecurityComponent {

    boolean init(Map<String, Object> params) throws SecException;

    HashMap<String, String> getSecurityFactors(Map<String, Object> request) throws SecException;
}
