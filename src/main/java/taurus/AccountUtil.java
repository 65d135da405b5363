/*
 * Moves login and validation replies into SessionManager as TokenInfo and UserInfo, and keeps the
 * last login user name in a string store. saveTokens writes a full token set after login.
 * saveRefreshToken must come after it, because it only patches a TokenInfo that is already stored.
 * The user-name store and load methods use one key and prefer a registered StringStore, falling
 * back to a PrefStore from StoreFactory.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;

public class AccountUtil {

    /**
     * 存储 token 信息
     */
    public static void saveTokens(LoginResponse loginResponse) {
        // Starts from a new TokenInfo, so any TokenInfo field not copied below is reset to its
        // default in the saved session.
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.accessToken = loginResponse.access_token;
        tokenInfo.refreshToken = loginResponse.refresh_token;
        tokenInfo.dd_access_token = loginResponse.dd_access_token;
        tokenInfo.dd_refresh_token = loginResponse.dd_refresh_token;
        tokenInfo.dd_domain = loginResponse.dd_domain;
        tokenInfo.expires_in = loginResponse.expires_in;
        tokenInfo.dd_expires_in = loginResponse.dd_expires_in;
        SessionManager.getInstance().saveTokenInfo(tokenInfo);
    }

    /**
     * 更新存储的信息
     */
    public static void saveRefreshToken(LoginResponse loginResponse) {
        // Patches the stored object in place, so the dd_* tokens, dd_domain and dd_expires_in from
        // the last saveTokens survive a refresh. When no TokenInfo is stored, nothing is saved and
        // the problem is only logged.
        TokenInfo tokenInfo = SessionManager.getInstance().getTokenInfo();
        if (tokenInfo == null) {
            AccountLogger.error("AccountUtil", "saveRefreshToken tokenInfo is null");
            return;
        }
        tokenInfo.accessToken = loginResponse.access_token;
        tokenInfo.refreshToken = loginResponse.refresh_token;
        tokenInfo.expires_in = loginResponse.expires_in;
        SessionManager.getInstance().saveTokenInfo(tokenInfo);
    }

    /**
     * 保存校验后的用户信息
     */
    public static void saveValidatedUserInfo(ValidateTokenResponse response) {
        // The masked name is cached from lastName before the session's UserInfo is replaced.
        FaceSecurityCache.INSTANCE.setMaskedName(response.lastName);
        UserInfo userInfo = new UserInfo();
        userInfo.account = response.account;
        // accountId and userId both become the decimal text of response.accountId; for example,
        // 1001 gives "1001" for each.
        userInfo.accountId = "" + response.accountId;
        userInfo.realmId = "" + response.realmId;
        userInfo.realmName = response.realmName;
        userInfo.userId = String.valueOf(response.accountId);
        userInfo.employeeCode = response.employeeCode;
        SessionManager.getInstance().saveUserInfo(userInfo);
    }

    /**
     * 保存登陆时的用户信息
     */
    public static void saveLoginUserInfo(LoginResponse loginResponse) {
        // A new UserInfo replaces the stored one, so the account and realmName set by
        // saveValidatedUserInfo are not carried over.
        UserInfo userInfo = new UserInfo();
        // Long.toString and String.valueOf give the same text, so accountId and userId match.
        userInfo.accountId = Long.toString(loginResponse.account_id);
        userInfo.realmId = loginResponse.realm_id;
        userInfo.userId = String.valueOf(loginResponse.account_id);
        userInfo.employeeCode = loginResponse.employee_code;
        userInfo.namespace = loginResponse.namespace;
        SessionManager.getInstance().saveUserInfo(userInfo);
    }

    /**
     * Kept only as an alias that delegates to storeLoginUserName.
     */
    @Deprecated
    public static void setLoginUserName(String username) {
        storeLoginUserName(username);
    }

    /**
     * Falls back to StoreFactory, creating the store with a null argument, only when TaurusSdk has
     * no StringStore. Both paths write under login_user_name, the key loadLoginUserName reads.
     */
    public static void storeLoginUserName(String username) {
        StringStore stringStore = TaurusSdk.getService(StringStore.class);
        if (stringStore != null) {
            stringStore.matches("login_user_name", username);
        } else {
            StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
            PrefStore store = storeFactory.create(null);
            store.putString2("login_user_name", username);
        }
    }

    @Deprecated
    public static String getLoginUserName() {
        return loadLoginUserName();
    }

    /**
     * Chooses its store the same way storeLoginUserName does, so a name is found only when the
     * same store is in use on both write and read.
     */
    public static String loadLoginUserName() {
        StringStore stringStore = TaurusSdk.getService(StringStore.class);
        if (stringStore == null) {
            StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
            PrefStore store = storeFactory.create(null);
            return store.getString("login_user_name", "");
        }
        return stringStore.getAndRemove("login_user_name");
    }
}
