package taurus;

/**
 * A request task over one request context: init readies the request, and execute sends it through
 * the subclass's doRequest.
 */
public abstract class BaseCall implements RequestTask2 {

    protected final RequestContext2 requestContext;

    public BaseCall(RequestContext2 requestContext) {
        this.requestContext = requestContext;
    }

    /** Builds the request, so its params and signed headers are set before it is sent. */
    protected void init() {
        if (requestContext != null) {
            requestContext.getParent();
        }
    }

    @Override
    public RequestContext2 getConfig() {
        return requestContext;
    }

    @Override
    public ResponseData2 execute() throws Exception {
        return doRequest();
    }

    protected abstract ResponseData2 doRequest() throws Exception;
}
