package taurus;

/**
 * Decides which URLs get security headers, rate limiting and block handling.
 */
public interface BxUrlMatcher {
    /**
     * 当前接口url是否需要过X5
     *
     * @param url 接口url
     * @return true表示需要过X5
     */
    boolean matches(String url);
}
