// Stand-in for the network SDK's request (outside SDK, not served): holds its url, method, headers and body.
package anet.channel.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final ByteArrayEntry body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
    }

    public String getUrlString() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ByteArrayEntry getBody() {
        return body;
    }

    /**
     * A builder that starts from this request's url, method, headers and body.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.headers.putAll(headers);
        builder.body = body;
        return builder;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private ByteArrayEntry body;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setBody(ByteArrayEntry body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
