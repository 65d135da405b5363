/*
 * Describes one request for the pipeline: the four static factories fix the method, param type,
 * content type and a default parser, and chained setters fill in the rest. Several interface
 * getters answer from fields with other names. isAsync returns cacheable, getCacheTime the
 * timestamp, getPath the tag and getTag the raw url, while getHost resolves the url against
 * baseUrl.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.network.ContentType;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.lang.reflect.Type;

public final class RequestConfig implements RequestConfig2 {
    private Type responseType;
    private ParamType paramType;
    private ContentType contentType;
    private RequestMethod method;
    private String url;
    /**
     * Filled by getHost for absolute urls only.
     */
    private String resolvedUrl;
    private String tag;
    /**
     * Read when each config is created, so a token set later reaches only configs created
     * afterwards.
     */
    private String baseUrl = NetworkConfig.getInstance().getToken();
    private long timestamp;
    private boolean cacheable;
    private boolean retryable = false;
    private RequestCallback2 handler;
    private ParamMapper parser;

    private RequestConfig() {
        //NO OP
    }

    @Override
    public ParamType getParamType() {
        return paramType;
    }

    @Override
    public boolean isAsync() {
        return cacheable;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return method;
    }

    @Override
    public Type getResponseType() {
        return responseType;
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public long getCacheTime() {
        return timestamp;
    }

    @Override
    public String getPath() {
        return this.tag;
    }

    @Override
    public String getHost() {
        if (resolvedUrl == null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                resolvedUrl = url;
            } else {
                // 相对地址不缓存，每次按当前 baseUrl 拼接
                return (baseUrl + url).intern();
            }
        }
        return resolvedUrl;
    }

    @Override
    public String getTag() {
        return url;
    }

    public ParamMapper getParser() {
        return parser;
    }

    public RequestCallback2 getHandler() {
        return handler;
    }

    /**
     * Null or empty keeps the current value, which starts as the token.
     */
    public RequestConfig setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
        }
        return this;
    }

    public RequestConfig setHandler(RequestCallback2 handler) {
        this.handler = handler;
        return this;
    }

    public RequestConfig setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public RequestConfig setParser(ParamMapper parser) {
        this.parser = parser;
        return this;
    }

    public RequestConfig setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public RequestConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestConfig setRetryable(boolean retryable) {
        this.retryable = retryable;
        return this;
    }

    /**
     * GET and form POST send form-urlencoded content, postJson sends JSON and postFile sends an
     * octet stream. All four start with DefaultParsers.mapper.
     */
    public static RequestConfig get(String url, Type responseType) {
        // Factories leave handler null, cacheable and retryable false, and tag and timestamp
        // unset. Until setTag and setTimestamp are called, getPath returns null and getCacheTime
        // returns 0.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.responseType = responseType;
        requestConfig.url = url;
        requestConfig.method = RequestMethod.Get;
        requestConfig.paramType = ParamType.normal;
        requestConfig.contentType = ContentType.APP_FORM_URLENCODED;
        requestConfig.parser = DefaultParsers.mapper;
        return requestConfig;
    }

    public static RequestConfig post(String url, Type responseType) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.responseType = responseType;
        requestConfig.url = url;
        requestConfig.method = RequestMethod.Post;
        requestConfig.paramType = ParamType.normal;
        requestConfig.contentType = ContentType.APP_FORM_URLENCODED;
        requestConfig.parser = DefaultParsers.mapper;
        return requestConfig;
    }

    public static RequestConfig postJson(String url, Type responseType) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.responseType = responseType;
        requestConfig.url = url;
        // Same parser default as the other factories; only the json paramType and JSON content
        // type differ from post.
        requestConfig.parser = DefaultParsers.mapper;
        requestConfig.method = RequestMethod.Post;
        requestConfig.paramType = ParamType.json;
        requestConfig.contentType = ContentType.APP_JSON;
        return requestConfig;
    }

    public static RequestConfig postFile(String url, Type responseType) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.responseType = responseType;
        requestConfig.url = url;
        requestConfig.method = RequestMethod.Post;
        requestConfig.paramType = ParamType.file;
        requestConfig.contentType = ContentType.APP_OCTET_STREAM;
        requestConfig.parser = DefaultParsers.mapper;
        return requestConfig;
    }
}
