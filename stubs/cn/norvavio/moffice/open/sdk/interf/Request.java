// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import java.util.Map;

/**
 * An HTTP request of the engine. The tag tells running requests apart; it is unique per request.
 * Body: the param bytes when set, else the params form-encoded.
 */
public class Request {
    private static int nextTag;

    public String url;
    public RequestType mRequestType = RequestType.GET;
    public Map<String, String> mHeaders;
    public Map<String, String> mParams;
    public final String mRequestTag;
    private byte[] paramBytes;
    private String contentType;
    private String requestEncoding;
    private boolean noRequestEncoding;

    public Request() {
        synchronized (Request.class) {
            mRequestTag = "request_" + (nextTag++);
        }
    }

    public Request(String url, RequestType type, Map<String, String> headers, Map<String, String> params) {
        this();
        this.url = url;
        this.mRequestType = type;
        this.mHeaders = headers;
        this.mParams = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestType(RequestType type) {
        this.mRequestType = type;
    }

    public byte[] getParamBytes() {
        return paramBytes;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRequestEncoding() {
        return requestEncoding;
    }

    public boolean isNoRequestEncoding() {
        return noRequestEncoding;
    }
}
