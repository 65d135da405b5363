package taurus;

import com.laiwang.protocol.core.Request;

/**
 * What a RequestFilter sees of a call about to be sent: the builder of its request.
 */
public class RequestContext3 {

    private final Request.Builder requestBuilder;

    public RequestContext3(Request.Builder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public Request.Builder getRequestBuilder() {
        return requestBuilder;
    }
}
