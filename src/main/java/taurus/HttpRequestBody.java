package taurus;

import okhttp3.RequestBody;

/**
 * The body of an HttpRequest4, over okhttp3's RequestBody.
 */
public class HttpRequestBody {
    private final RequestBody body;

    protected HttpRequestBody(RequestBody body) {
        this.body = body;
    }

    RequestBody getRequestBody() {
        return body;
    }
}
