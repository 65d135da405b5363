package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;

/**
 * The account's token source for SessionManager's TokenChecker: ready while an access token is
 * stored, getCount refreshes it through LoginService (0 on success, another code on failure) and
 * reset disables the current token on the server.
 */
public class AccountTokenSource implements Counter {

    @Override
    public int getCount() {
        return TaurusSdk.getService(LoginService.class).refreshAccessToken();
    }

    @Override
    public void reset() {
        TaurusSdk.getService(LoginService.class).disableToken(null);
    }

    @Override
    public boolean isReady() {
        TokenInfo tokenInfo = SessionManager.getInstance().getTokenInfo();
        return tokenInfo != null && !TextUtils.isEmpty(tokenInfo.accessToken);
    }
}
