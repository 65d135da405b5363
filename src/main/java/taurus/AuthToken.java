package taurus;

/**
 * The access and refresh token pair that a TokenProvider2 hands back after a login.
 */
public class AuthToken {

    private final String accessToken;
    private final String refreshToken;

    public AuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
