/*
 * Raw response: text and byte bodies, status code, headers and message.
 */
package taurus;

import java.util.Map;

public interface ResponseData2 {
    String getBody();
    byte[] getData();
    int getStatusCode();
    Map<String, String> getResponseHeaders();
    String getMessage();
}
