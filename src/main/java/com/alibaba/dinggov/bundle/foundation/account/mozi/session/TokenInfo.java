package com.alibaba.dinggov.bundle.foundation.account.mozi.session;

import android.text.TextUtils;

/**
 * The tokens of the signed-in session. AccountUtil fills it from the login response;
 * SessionStorage keeps it as JSON, so the fields stay public.
 */
public class TokenInfo {

    public String accessToken;
    public String refreshToken;
    public String dd_access_token;
    public String dd_refresh_token;
    public String dd_domain;
    public long expires_in;
    public long dd_expires_in;

    /**
     * A session is valid while it holds an access token.
     */
    public static boolean isValid(TokenInfo tokenInfo) {
        return tokenInfo != null && !TextUtils.isEmpty(tokenInfo.accessToken);
    }
}
