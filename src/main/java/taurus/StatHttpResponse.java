/*
 * Plain holder for an HTTP reply's status code, body text and headers, each header name mapped to
 * its values.
 */
package taurus;

import java.util.List;
import java.util.Map;

public class StatHttpResponse {
    public String body;
    public int statusCode;
    public Map<String, List<String>> headers;
}
