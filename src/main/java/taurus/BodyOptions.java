/*
 * Holds an optional request body and a gzip flag, set by chainable setters.
 */
package taurus;

public class BodyOptions {
    public BodyOptions() {
    }

    /**
     * 只有请求类型为POST或PUT时，才可以用body
     */
    // Post body
    public String body;
    // Post body是否压缩成gzip后发送
    public boolean gzip;

    public BodyOptions setBody(String body) {
        this.body = body;
        return this;
    }

    public BodyOptions setGzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    /**
     * HttpClient2 checks this before choosing between the body and a query string.
     */
    public boolean hasBody() {
        return !StringUtils5.isEmpty(body);
    }

}
