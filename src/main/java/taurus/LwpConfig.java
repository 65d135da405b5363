/*
 * Carries a request context and its HTTP request as a pair. Both are set once in the constructor
 * and are only read back through getters.
 */
package taurus;

public class LwpConfig {

    private RequestContext2 requestContext;

    private HttpRequest2 httpRequest;

    public LwpConfig(RequestContext2 requestContext, HttpRequest2 httpRequest) {
        this.requestContext = requestContext;
        this.httpRequest = httpRequest;
    }

    public RequestContext2 getRequestContext() {
        return requestContext;
    }

    public HttpRequest2 getHttpRequest() {
        return httpRequest;
    }
}
