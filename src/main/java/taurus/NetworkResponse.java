/*
 * Adapts the RPC channel's outcome to ResponseData2. LwpCall calls setResponse on success or
 * setError on failure, and the getters then expose the status, message, raw bytes and headers. A
 * success forces status 200, while a failure copies the error's code and reason.
 */
package taurus;

import com.alibaba.android.ark.AIMError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NetworkResponse implements ResponseData2{
    private  int code;

    /**
     * Holds the response body bytes from setResponse; both getData and getBody read this field.
     */
    private byte[] headers;
    private String bodyText = null;
    private String reason ="";
    private HashMap<String,String> responseHeaders;
    AIMError error;

    public void setError(AIMError error){
        this.error = error;
        // error must be non-null, since its fields are read directly.
        this.code = error.code;
        this.reason = error.reason;
    }
    public void setResponse(HashMap<String, String> responseHeaders,byte[] bytes){
        this.headers = bytes;
        this.responseHeaders = responseHeaders;
        this.code = 200;
    }
    @Override
    public String getBody() {
        // The body is decoded once as UTF-8 and cached. If decoding fails, for example because no
        // bytes were set, the error is logged, null is returned, and decoding is tried again on
        // the next call.
        if(bodyText == null){
            try{
                bodyText = new String(headers, StandardCharsets.UTF_8);
            }catch (Exception e){
                    NetworkLogger.logError("getBody",e.getMessage());
            }

        }
        return bodyText;
    }

    @Override
    public byte[] getData() {
        return headers;
    }

    @Override
    public int getStatusCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return reason;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Request-Type","lwp");
        // When response headers exist, Request-Type is written into the stored map itself and that
        // map is returned. Otherwise a new map holding only Request-Type is returned.
        if(responseHeaders != null){
            responseHeaders.put("Request-Type","lwp");
            headers = responseHeaders;
        }

        return headers;
    }
}
