/*
 * In-memory cache of token and user info backed by SessionStorage. Every method is synchronized on
 * the instance. load fills both fields from storage and must run before reads return persisted
 * data. Each update sets the field and then persists it, and clear drops only the token, both in
 * memory and in storage.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;

public class SessionStore {

    private static final String TAG = "Session";

    private final SessionStorage storage = new SessionStorage();
    private TokenInfo tokenInfo;
    private UserInfo userInfo;

    public synchronized void load() {
        tokenInfo = storage.initStorage();
        userInfo = storage.loadUserInfo();
    }

    public synchronized boolean isValid() {
        // TokenInfo.isValid decides validity, including when no token has been loaded and the
        // field is null.
        return TokenInfo.isValid(tokenInfo);
    }

    public synchronized void updateTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
        AccountLogger.info(TAG, "update_access_token, update_refresh_token");
        // A null argument clears the in-memory token, but the storage skips null writes and keeps
        // the old value.
        storage.saveTokenInfo(this.tokenInfo);
    }

    public synchronized TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public synchronized void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        storage.saveUserInfo(this.userInfo);
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized String getUserId() {
        // These getters return null instead of failing when nothing is cached.
        return userInfo != null ? userInfo.userId : null;
    }

    public synchronized String getRealmId() {
        return userInfo != null ? userInfo.realmId : null;
    }

    public synchronized String getAccessToken() {
        return tokenInfo != null ? tokenInfo.accessToken : null;
    }

    public synchronized String getRefreshToken() {
        return tokenInfo != null ? tokenInfo.refreshToken : null;
    }

    public synchronized void clear() {
        tokenInfo = null;
        storage.clearTokenInfo();
    }

}
