package taurus;

/**
 * getTokenFor lets the token depend on the request context.
 */
public interface TokenProvider {
    /**
     * @return token
     */
    String getToken();

    /**
     * @param context 透传context
     * @return token
     */
    String getTokenFor(RequestContext2 context);
}
