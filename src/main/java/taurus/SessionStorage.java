/*
 * Persists token and user info as JSON strings under one key each, in an encrypted storage named
 * "login". A read returns null when the key is absent or the JSON fails to parse. Writes skip null
 * values, so saving null keeps the old entry. clearTokenInfo removes only the token key.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * 账户会话存储：包括Token、UserInfo
 */
public class SessionStorage extends KeyValueStorage {

    private static final String KEY_TOKEN_INFO = "storage_key_token_info";
    private static final String KEY_USER_INFO = "storage_key_user_info";

    public SessionStorage() {
        super("login", KeyValueStorage.MODE_PRIVATE);
    }

    public void saveTokenInfo(TokenInfo info) {
        writeValue(KEY_TOKEN_INFO, info);
    }

    /**
     * Reads the token info. The base class's initStorage is private, so this method is separate
     * and does not override it.
     */
    public TokenInfo initStorage() {
        return readValue(KEY_TOKEN_INFO, TokenInfo.class);
    }

    // 用户信息
    public void saveUserInfo(UserInfo userInfo) {
        writeValue(KEY_USER_INFO, userInfo);
    }

    public UserInfo loadUserInfo() {
        return readValue(KEY_USER_INFO, UserInfo.class);
    }

    private <T> T readValue(String key, Class<T> clazz) {
        String jsonValue = getStorage().getString(key, null);
        if (jsonValue != null) {
            try {
                // A parse failure is swallowed, so corrupt stored data reads the same as no data.
                return JSON.parseObject(jsonValue, clazz);
            } catch (JSONException e) {
                //no op
            }
        }
        return null;
    }

    private <T> void writeValue(String key, T value) {
        if (value != null) {
            getStorage().putString2(key, JSON.toJSONString(value));
        }
    }

    /**
     * 清除Token数据
     */
    public void clearTokenInfo() {
        getStorage().remove2(KEY_TOKEN_INFO);
    }

}
