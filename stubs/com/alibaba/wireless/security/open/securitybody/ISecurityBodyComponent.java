// Stand-in for the security guard SDK's device token component (the SDK is not served by a
// registry).
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface ISecurityBodyComponent {

    /** The device's security token of the kind flag names, for env. */
    String getSecurityBodyDataEx(String time, String appKey, String authCode, HashMap<String, String> extend,
                                 int flag, int env) throws SecException;
}
