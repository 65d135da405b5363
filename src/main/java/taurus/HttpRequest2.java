package taurus;

import anet.channel.request.ByteArrayEntry;
import java.net.URI;
import java.util.List;

/**
 * An HTTP request being built: url, method, charset, headers, parameters, body and transport
 * options. Interceptors and param processors change it before it is sent.
 */
public interface HttpRequest2 {

    String getUrl();

    void setUri(URI uri);

    void addQueryParam(String key, String value);

    String getMethod();

    void setMethod(String method);

    String getCharset();

    void setCharset(String charset);

    /**
     * The live header list; changes to it change the request.
     */
    List<HttpHeader> getHeaders();

    void setHeaders(List<HttpHeader> headers);

    void addHeader(String key, String value);

    /**
     * Replaces every header of that name with this one.
     */
    void setHeader(String key, String value);

    /**
     * The live parameter list; changes to it change the request.
     */
    List<HttpHeader> getParams();

    void setParams(List<HttpHeader> params);

    void setBodyEntry(ByteArrayEntry body);

    ByteArrayEntry getBodyEntry();

    void setTag(String tag);

    void setFollowRedirect(boolean followRedirect);

    void setRetryTimes(int retryTimes);

    void setReadTimeout(int readTimeout);

    void setConnectTimeout(int connectTimeout);

    void putExtra(String key, String value);
}
