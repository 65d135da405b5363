package taurus;

import com.alibaba.wukong.Callback;

/**
 * Supplies an auth token through a callback instead of a return value.
 */
public interface TokenProvider2 {

    /**
     * request an auth token
     * @param callback
     */
    void requestToken(Callback<AuthToken> callback);

}
