/*
 * ResponseData2 over a fixed string body. It always reports status 200, an empty message and null
 * headers, and getData returns the body's UTF-8 bytes.
 */
package taurus;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StringHttpResponse implements ResponseData2 {

    private final String body;

    public StringHttpResponse(String body) {
        this.body = body;
    }


    @Override
    public String getBody() {
        return body;
    }

    @Override
    public byte[] getData() {
        // Encodes the body again on each call, so every caller gets a fresh array.
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int getStatusCode() {
        return 200;
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return null;
    }
}
