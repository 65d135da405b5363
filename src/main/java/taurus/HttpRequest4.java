/*
 * Wraps an OkHttp Request built through the nested HttpRequestBuilder. Each setter forwards to an
 * OkHttp Request.Builder and returns the builder for chaining, and each build makes a new
 * HttpRequest4. Only code in this package can read the wrapped request, which HttpClient4 does
 * when it makes a call.
 */
package taurus;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP request for HttpClient4, made with HttpRequestBuilder.
 */
public class HttpRequest4 {
    private final Request request;

    private HttpRequest4(Request request) {
        this.request = request;
    }

    Request getRequest() {
        return request;
    }

    public static class HttpRequestBuilder {
        private final Request.Builder builder = new Request.Builder();

        public HttpRequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder url(okhttp3.HttpUrl url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder setUrl(String url) {
            // Same as url(String).
            return url(url);
        }

        public HttpRequestBuilder header(String name, String value) {
            // header replaces any value already set under this name rather than adding a second
            // one.
            builder.header(name, value);
            return this;
        }

        public HttpRequestBuilder get() {
            builder.get();
            return this;
        }

        /** The HTTP method with its body; a null body sends none. */
        public HttpRequestBuilder method(String method, HttpRequestBody body) {
            // OkHttp throws IllegalArgumentException for a body on GET or HEAD, and for a missing
            // body on POST, PUT or PATCH.
            builder.method(method, body == null ? null : body.getRequestBody());
            return this;
        }

        /** Posts the body. */
        public HttpRequestBuilder setBody(RequestBody body) {
            // This also sets the method to POST, overriding an earlier get() or method call.
            builder.post(body);
            return this;
        }

        /** Replaces the request's headers with these. */
        public HttpRequestBuilder setHeaders(Headers headers) {
            // This drops headers set earlier through header(), so it has to come before header().
            builder.headers(headers);
            return this;
        }

        public HttpRequest4 build() {
            // OkHttp throws IllegalStateException here if no url was set.
            return new HttpRequest4(builder.build());
        }
    }
}
