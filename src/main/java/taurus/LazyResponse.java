/*
 * Adapts an HttpResponse3 to ResponseData2, reading the body text only on the first getBody call
 * and caching it. A read failure is swallowed and leaves body null, so the next call tries again;
 * the other accessors return fixed empty values.
 */
package taurus;

import java.util.Map;

public class LazyResponse implements ResponseData2 {
    private String body;
    private HttpResponse3 rawResponse;
    public LazyResponse(HttpResponse3 rawResponse){
        this.rawResponse = rawResponse;
    }

    @Override
    public String getBody() {
        if(body==null){
            try {
                body = this.rawResponse.getBody().string();
            } catch (Exception e) {
            }
        }
        return body;
    }

    @Override
    public byte[] getData() {
        return null;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return null;
    }
}
