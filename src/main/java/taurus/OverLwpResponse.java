package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable result of an HTTP request made over LWP, filled by HttpOverLwpConverter, or by
 * HttpOverLwpClient on failure. statusCode starts at 0, and body and message start at null.
 */
public class OverLwpResponse
{
    protected int statusCode;
    protected String message;
    protected Map<String, List<String>> headers;
    protected byte[] body;
    
    public OverLwpResponse() {
        this.headers = new HashMap<String, List<String>>();
    }
    
    public int getStatusCode() {
        return this.statusCode;
    }
    
    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }
    
    public void addHeader(final String name, final List<String> values) {
        // Replaces any list already stored for the name; the list is stored by reference, not
        // copied.
        this.headers.put(name, values);
    }
    
    public byte[] getBody() {
        return this.body;
    }
    
    public void setBody(final byte[] responseData) {
        this.body = responseData;
    }
}
