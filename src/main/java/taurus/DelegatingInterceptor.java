/*
 * Ends the interceptor chain: builds a task from the request and runs it through the executor with
 * the chain's session and url. It never calls prepare, so nothing after it runs.
 */
package taurus;

/**
 * 请求执行的拦截器链尾端委托节点
 */
public class DelegatingInterceptor implements RequestResolver {

    private RequestExecutor2 delegate;

    public DelegatingInterceptor(RequestExecutor2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public ResultWrapper2<?> resolve(ResolveParams params) {
        RequestTask2 callWrapper = delegate.createRequest(params.getRequest());

        ResultWrapper2 result =  delegate.execute(params.getSession(), callWrapper, params.getUrl());

        return result;
    }
}
