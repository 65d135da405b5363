/*
 * Walks the registered interceptors in order. Each chain object holds one position, and prepare
 * runs the interceptor at that position with a new chain one step further on. Operation and
 * session pass along unchanged, while prepare may hand a different request downstream.
 */
package taurus;

/**
 * 拦截器的调用链
 * 按顺序依次调用已注册的拦截器
 */
public class InterceptorChain implements RequestResolver.ResolveParams {

    private final RequestContext2 request;
    private final String operation;
    private final Cancelable dispatcher;

    private final int index;

    public InterceptorChain(
            RequestContext2 request, String operation, Cancelable dispatcher, int index) {
        this.request = request;
        this.operation = operation;
        this.dispatcher = dispatcher;
        this.index = index;
    }

    @Override
    public RequestContext2 getRequest() {
        return request;
    }

    @Override
    public ResultWrapper2 prepare(RequestContext2 request) {
        return proceedNext(request);
    }

    @Override
    public String getUrl() {
        return operation;
    }

    @Override
    public Cancelable getSession() {
        return dispatcher;
    }

    private ResultWrapper2 proceedNext(RequestContext2 request) {
        // Past the end this returns an error rather than throwing. With three interceptors, the
        // one at index 2 receives a chain at index 3, so its prepare would get this error; the
        // last interceptor has to finish the request itself.
        if (index >= InterceptorRegistry2.getInterceptorCount()) {
            return ApiResult.errorResult(" -9", "AssertionError");
        }

        InterceptorChain chain = new InterceptorChain(request, operation, dispatcher, index + 1);

        return InterceptorRegistry2.getInterceptor(index).resolve(chain);
    }
}
