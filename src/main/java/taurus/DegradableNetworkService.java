/*
 * Turns a request context into an executable call. File-upload requests are built by RequestCall
 * on a lazily created HttpClient4. All other requests become an HttpRequestImpl, run through a
 * DegradableNetwork call factory. For those, createRequest sets the tag and transport options,
 * adds the query map, and lets a registered ParamProcessor write the params. It then wraps
 * everything in an LwpCall. performRequest runs the resulting call synchronously.
 */
package taurus;

import android.text.TextUtils;

import anetwork.channel.degrade.DegradableNetwork;

import com.alibaba.taurus.network.ParamType;

import java.util.Map;

/**
 * 基于DegradableNetwork的请求执行器，文件上传请求改用HttpClient4执行。
 */
public class DegradableNetworkService extends RequestExecutor2 {

    private HttpClient4 client;
    private CallFactory network = new DegradableNetwork(TaurusManager.getApplication());

    /**
     * Created on the first file upload and reused for later ones.
     */
    private HttpClient4 getClient() {
        if (client == null) {
            client = new HttpClient4();
        }

        return client;
    }

    public DegradableNetworkService() {
        super(null);
    }

    @Override
    public RequestTask2 createRequest(RequestContext2 newRequest) {
        if (newRequest.getRequestInfo().getParamType() == ParamType.file) {
            return RequestCall.createCall(newRequest, getClient());
        }

        Map<String, Object> postParams = newRequest.getParams();
        RequestConfig2 requestParams = newRequest.getRequestInfo();

        HttpRequest2 urlRequest = new HttpRequestImpl(requestParams.getHost());

        if (!TextUtils.isEmpty(newRequest.getTag())) {
            urlRequest.setTag(newRequest.getTag());
        }

        applyRequestOptions(urlRequest, newRequest);

        Map<String, String> headers = newRequest.getQueryParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlRequest.addQueryParam(entry.getKey(), entry.getValue());
            }
        }

        // The processor is looked up by method and param type; when none matches, the error is
        // logged and the call is still built with no params applied.
        ParamProcessor processor = ProcessorRegistry.getInstance().findProcessor(requestParams.getRequestMethod(), requestParams.getParamType());
        if (processor != null) {
            processor.applyParams(urlRequest, postParams);
        } else {
            NetworkLogger.logError("newCall", "暂时不支持该类型" + requestParams.getRequestMethod() + requestParams.getParamType());
        }

        LwpConfig configWrapper = new LwpConfig(newRequest, urlRequest);
        return new LwpCall(configWrapper, network);
    }

    private void applyRequestOptions(HttpRequest2 urlRequest, RequestContext2 newRequest) {
        urlRequest.setCharset(NetworkConfig.getInstance().getCharset());
        urlRequest.setFollowRedirect(false);
        urlRequest.putExtra("EnableHttpDns", "false");
        // Both branches pass NetworkConfig's retry count, so every request built here uses the
        // global value.
        long retryCount = NetworkConfig.getInstance().getRetryCount();
        if (retryCount > 0) {
            urlRequest.setRetryTimes((int) retryCount);
        } else {
            urlRequest.setRetryTimes(NetworkConfig.getInstance().getRetryCount());
        }
        // A positive per-request timeout wins, otherwise the global one is used. The same value
        // serves as both read and connect timeout, e.g. 0 falls back to NetworkConfig, while 3000
        // sets both to 3000.
        long timeoutValue = newRequest.getTimeout();
        if (timeoutValue > 0) {
            urlRequest.setReadTimeout((int) newRequest.getTimeout());
        } else {
            urlRequest.setReadTimeout(NetworkConfig.getInstance().getTimeout());
        }
        long connectTimeout = newRequest.getTimeout();
        if (connectTimeout > 0) {
            urlRequest.setConnectTimeout((int) newRequest.getTimeout());
        } else {
            urlRequest.setConnectTimeout(NetworkConfig.getInstance().getTimeout());
        }
    }


    @Override
    public ResponseData2 performRequest(RequestTask2 call) throws Exception {
        return call.execute();
    }
}
