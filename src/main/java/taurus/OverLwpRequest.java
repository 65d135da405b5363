/*
 * Mutable description of an HTTP request sent over LWP, read by HttpOverLwpConverter. Defaults are
 * an empty header map, follow redirects on and timeout 20000, and no setter here changes the
 * redirect flag or the timeout.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class OverLwpRequest {
    protected String url;
    protected String method;
    protected Map<String, String> headers;
    protected byte[] body;
    protected boolean followRedirects;
    protected long timeout;
    
    public OverLwpRequest() {
        this.headers = new HashMap<String, String>();
        this.followRedirects = true;
        this.timeout = 20000L;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public String getMethod() {
        return this.method;
    }
    
    public void setMethod(final String method) {
        this.method = method;
    }
    
    public Map<String, String> getHeaders() {
        return this.headers;
    }
    
    public void setHeaders(final Map<String, String> newHeaders) {
        // Null empties the current map instead of storing null; a non-null map is kept by
        // reference, so later changes to it show up in the request.
        if (newHeaders == null) {
            this.headers.clear();
            return;
        }
        this.headers = newHeaders;
    }
    
    public byte[] getBody() {
        return this.body;
    }
    
    public void setBody(final byte[] body) {
        this.body = body;
    }
    
    public boolean isFollowRedirects() {
        return this.followRedirects;
    }
    
    public long getTimeout() {
        return this.timeout;
    }
}
