package taurus;

/**
 * Sends an http request synchronously and gives back the finished call.
 */
public interface CallFactory {
    /**
     * @param request the request to send
     * @param context the caller's context object handed on with the request, or null
     */
    Call2 execute(HttpRequest2 request, Object context);
}
