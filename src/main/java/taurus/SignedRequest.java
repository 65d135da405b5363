package taurus;

/**
 * An encoded remote log protocol envelope with the ids it is sent under.
 */
public class SignedRequest {
    public String content;
    public String appKey;
    public String sessionId;
    public String requestId;
}
