package taurus;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * A request as the network monitor's interceptors see it (OkHttp 3's Request).
 */
public final class HttpRequest {

    final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public RequestUrl url() {
        return RequestUrl.of(request.url());
    }

    public String method() {
        return request.method();
    }

    public HttpHeaders headers() {
        return HttpHeaders.of(request.headers());
    }

    public Builder newBuilder() {
        return new Builder(request.newBuilder());
    }

    /**
     * Makes a changed copy of a request.
     */
    public static final class Builder {
        private final Request.Builder builder;

        Builder(Request.Builder builder) {
            this.builder = builder;
        }

        /** Sets the header, replacing any value it had. */
        public Builder header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
