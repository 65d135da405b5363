/*
 * Adapts a NetworkRequest to this package's request pipeline. buildRequest turns it into a
 * RequestConfig, each execute method adds the request's headers, timeout, parameters and
 * timestamp, and a RequestTask runs the result through the shared interceptor chain. The two async
 * methods run on the constructor's executor, executeSilently on ThreadPools.getLogExecutor, and
 * execute3 on the calling thread. The constructor adds the built-in interceptors to the static
 * registry, and registerListener puts caller interceptors ahead of them.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;
import java.util.concurrent.ThreadPoolExecutor;

public class NetworkClient implements NetworkService {
    private final DegradableNetworkService networkService = new DegradableNetworkService();
    private final ThreadPoolExecutor executor;

    /**
     * Appended in this order to the process-wide registry, which skips only entries equal to ones
     * already listed. Interceptors from registerListener go to index 0, in front of these.
     */
    public NetworkClient(ThreadPoolExecutor executor) {
        this.executor = executor;
        InterceptorRegistry2.addInterceptor(new CacheInterceptor());
        InterceptorRegistry2.addInterceptor(new FullLinkInterceptor());
        InterceptorRegistry2.addInterceptor(new RateLimitInterceptor());
        InterceptorRegistry2.addInterceptor(new DelegatingInterceptor(networkService));
    }

    /**
     * The task keeps the same executor so that cancel can remove it while it is still queued; the
     * task is returned as the Cancelable.
     */
    @Override
    public <T> Cancelable executeAsync(NetworkRequest networkRequest, Type responseType, SignCallback<T> callback) {
        RequestInfo requestContext = RequestInfo.create(buildRequest(networkRequest, responseType))
                .addHeaders(networkRequest.getHeaders())
                .setTimeout(networkRequest.getConnectTimeout())
                .setFilters(networkRequest.getParamNames())
                .setRetryable(networkRequest.getRetryable())
                .setSkipSignature(networkRequest.getSecure())
                .setTimestamp(System.currentTimeMillis())
                .setTag(networkRequest.getHost())
                .putParams(networkRequest.getParams());
        RequestTask<T> requestTask = new RequestTask<>(networkService, requestContext);
        requestTask.setRequestUrl(networkRequest.getTag());
        requestTask.setExecutor(executor);
        requestTask.setCallback(callback);
        executor.execute(requestTask);
        return requestTask;
    }

    /**
     * Differs from executeAsync only in the callback type given to setCallback.
     */
    @Override
    public <T> Cancelable executeAsyncWithCallback(NetworkRequest networkRequest, Type responseType, SimpleNetworkCallback<T> callback) {
        RequestInfo requestContext = RequestInfo.create(buildRequest(networkRequest, responseType))
                .addHeaders(networkRequest.getHeaders())
                .setTimeout(networkRequest.getConnectTimeout())
                .setFilters(networkRequest.getParamNames())
                .setSkipSignature(networkRequest.getSecure())
                .setRetryable(networkRequest.getRetryable())
                .setTimestamp(System.currentTimeMillis())
                .setTag(networkRequest.getHost())
                .putParams(networkRequest.getParams());
        RequestTask<T> requestTask = new RequestTask<>(networkService, requestContext);
        requestTask.setRequestUrl(networkRequest.getTag());
        requestTask.setExecutor(executor);
        requestTask.setCallback(callback);
        executor.execute(requestTask);
        return requestTask;
    }

    /**
     * Unlike the async methods, this wraps the config in a RequestWrapper instead of
     * RequestInfo.create and never calls setRetryable. It uses the log executor both to run the
     * task and, through setExecutor, for cancel.
     */
    @Override
    public <T> Cancelable executeSilently(NetworkRequest networkRequest, Type responseType, SimpleNetworkCallback<T> cb) {
        RequestInfo requestContext = new RequestWrapper(buildRequest(networkRequest, responseType));
        requestContext.addHeaders(networkRequest.getHeaders())
                .setTimeout(networkRequest.getConnectTimeout())
                .setSkipSignature(networkRequest.getSecure())
                .setFilters(networkRequest.getParamNames())
                .setTimestamp(System.currentTimeMillis())
                .setTag(networkRequest.getHost())
                .putParams(networkRequest.getParams());

        RequestTask<T> requestTask = new RequestTask<>(networkService, requestContext);
        requestTask.setRequestUrl(networkRequest.getTag());
        requestTask.setExecutor(ThreadPools.getLogExecutor());
        requestTask.setCallback(cb);
        ThreadPools.getLogExecutor().execute(requestTask);
        return requestTask;
    }

    /**
     * No callback or executor is set. RequestTask.execute runs the chain on this thread and
     * retries on its own, and a failure becomes an ApiError with the result's error code and
     * request url.
     */
    @Override
    public <T> SignResponse<T> execute3(NetworkRequest networkRequest, Type responseType) {
        RequestInfo requestContext = RequestInfo.create(buildRequest(networkRequest, responseType))
                .addHeaders(networkRequest.getHeaders())
                .setFilters(networkRequest.getParamNames())
                .setTimeout(networkRequest.getConnectTimeout())
                .setSkipSignature(networkRequest.getSecure())
                .setTimestamp(System.currentTimeMillis())
                .setTag(networkRequest.getHost())
                .putParams(networkRequest.getParams());

        ResultWrapper2<T> result = new RequestTask<T>(networkService, requestContext).execute();
        if (result.isSuccess()) {
            SignResponse<T> response = new SignResponse<>(result.getResult());
            response.setSuccess(true);
            return response;
        }
        return new SignResponse<>(new ApiError(result.getErrorCode(), result.getRequestUrl()));
    }

    /**
     * An exact "GET" gives a GET config; anything else is a POST. Among POSTs, a paramType of
     * "json" or "file" picks that variant, and any other value, null included, gives a form POST.
     * So "get" in lower case becomes a form POST; TextUtils.equals accepts nulls.
     */
    private RequestConfig buildRequest(NetworkRequest request, Type responseType) {
        RequestConfig requestConfig;
        if (TextUtils.equals(request.getMethod(), "GET")) {
            requestConfig = RequestConfig.get(request.getPath(), responseType);
        } else if (TextUtils.equals("json", request.getParamType())) {
            requestConfig = RequestConfig.postJson(request.getPath(), responseType);
        } else if (TextUtils.equals("file", request.getParamType())) {
            requestConfig = RequestConfig.postFile(request.getPath(), responseType);
        } else {
            requestConfig = RequestConfig.post(request.getPath(), responseType);
        }

        // setBaseUrl ignores null or empty, so the NetworkConfig token then stays as the base url.
        // setParser replaces the DefaultParsers.mapper that the factory set.
        requestConfig.setBaseUrl(request.getBaseUrl())
                .setCacheable(request.getCacheable())
                .setParser(new DefaultResponseMapper())
                .setRetryable(request.getSecure())
                .setHandler(new AecpGatewayResultParser());

        // Replaces the AecpGatewayResultParser set above only for the "List" and "PageList" result
        // types.
        if ("List".equals(request.getResultType())) {
            requestConfig.setHandler(new ListResultMapper());
        } else if ("PageList".equals(request.getResultType())) {
            requestConfig.setHandler(new PageResultMapper());
        }

        return requestConfig;
    }


    /**
     * Null is ignored, and an interceptor equal to one already registered is neither added again
     * nor moved to the front.
     */
    @Override
    public void registerListener(RequestResolver interceptor) {
        if (null != interceptor) {
            InterceptorRegistry2.addInterceptorFirst(interceptor);
        }
    }
}
