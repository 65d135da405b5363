/*
 * Session view: login state, access and refresh tokens, and a refresh that returns 0 on success.
 */
package taurus;

public interface SessionState {

    boolean isLoggedIn();

    String getAccessToken();

    String getRefreshToken();

    /**
     * @return 0 成功，其他失败
     */
    int refreshToken();
}
