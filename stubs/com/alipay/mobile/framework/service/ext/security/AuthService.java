// Stand-in for the mPaaS framework's sign-in service interface (the framework is not served by a
// registry); the host registers its implementation with the framework's service registry.
package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

public interface AuthService {

    /** The signed-in user; null when none is. */
    UserInfo getUserInfo();

    /** Signs in again for an RPC, with the options in params. */
    boolean rpcAuth(Bundle params);
}
