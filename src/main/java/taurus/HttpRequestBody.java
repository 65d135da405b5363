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

    /** The file's bytes as a body of the given media type. */
    public static HttpRequestBody create(java.io.File file, HttpMediaType mediaType) {
        return new HttpRequestBody(RequestBody.create(mediaType == null ? null : mediaType.getMediaType(), file));
    }

    RequestBody getRequestBody() {
        return body;
    }
}
