/*
 * Keeps every part of a request in plain mutable fields, and the getters return the stored objects
 * themselves, so the header and parameter lists handed out are the live ones. Headers are an
 * ordered list of HttpHeaderImpl pairs in which a name may repeat: addHeader appends, while
 * setHeader first removes every header whose name matches ignoring case. addQueryParam rewrites
 * the stored url string on each call.
 */
package taurus;

import anet.channel.request.ByteArrayEntry;
import android.net.Uri;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HttpRequest2 for one url. Defaults: GET, UTF-8, no headers or parameters. A null header or
 * parameter list set on it is kept as an empty list.
 */
public class HttpRequestImpl implements HttpRequest2 {

    private String url;
    private String method = "GET";
    private String charset = "UTF-8";
    private List<HttpHeader> headers = new ArrayList<>();
    private List<HttpHeader> params = new ArrayList<>();
    private ByteArrayEntry bodyEntry;
    private String tag;
    /**
     * Redirects are followed unless setFollowRedirect(false) is called; the retry count and both
     * timeouts start at 0.
     */
    private boolean followRedirect = true;
    private int retryTimes;
    private int readTimeout;
    private int connectTimeout;
    /**
     * Extras are keyed by name; putExtra with a name that is already present replaces its value.
     */
    private final Map<String, String> extras = new HashMap<>();

    public HttpRequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUri(URI uri) {
        // Replaces the whole url, including any query that addQueryParam added earlier.
        this.url = uri.toString();
    }

    @Override
    public void addQueryParam(String key, String value) {
        url = Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public List<HttpHeader> getHeaders() {
        return headers;
    }

    @Override
    public void setHeaders(List<HttpHeader> headers) {
        // A null list becomes a new empty list, so addHeader and setHeader never meet null. A
        // non-null list is stored as it is, not copied, so later changes the caller makes to it
        // show in the request.
        this.headers = headers != null ? headers : new ArrayList<HttpHeader>();
    }

    @Override
    public void addHeader(String key, String value) {
        // Appends even when a header of that name exists, so a name can appear more than once.
        headers.add(new HttpHeaderImpl(key, value));
    }

    @Override
    public void setHeader(String key, String value) {
        // Removal goes through the iterator so the list can shrink while it is walked, and the
        // list must allow removal. With "Accept" and "accept" present, setHeader("ACCEPT", v)
        // removes both and then appends the new pair at the end.
        Iterator<HttpHeader> iterator = headers.iterator();
        while (iterator.hasNext()) {
            if (key.equalsIgnoreCase(iterator.next().getKey())) {
                iterator.remove();
            }
        }
        addHeader(key, value);
    }

    @Override
    public List<HttpHeader> getParams() {
        return params;
    }

    @Override
    public void setParams(List<HttpHeader> params) {
        // Same null rule as setHeaders.
        this.params = params != null ? params : new ArrayList<HttpHeader>();
    }

    @Override
    public void setBodyEntry(ByteArrayEntry body) {
        this.bodyEntry = body;
    }

    public ByteArrayEntry getBodyEntry() {
        return bodyEntry;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setFollowRedirect(boolean followRedirect) {
        this.followRedirect = followRedirect;
    }

    @Override
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }
}
