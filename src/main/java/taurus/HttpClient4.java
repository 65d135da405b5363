package taurus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP client over okhttp3. The calls it makes share its connection pool and timeouts.
 */
public class HttpClient4 {
    private final OkHttpClient client;

    public HttpClient4() {
        this(new OkHttpClient());
    }

    private HttpClient4(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient okHttpClient() {
        return client;
    }

    public HttpCall newCall(HttpRequest4 request) {
        return new HttpCall(client.newCall(request.getRequest()));
    }

    public static class HttpClientBuilder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /**
         * Limits the whole call, from connecting to reading the body.
         */
        public HttpClientBuilder setTimeout(long timeout, TimeUnit unit) {
            builder.callTimeout(timeout, unit);
            return this;
        }

        public HttpClient4 build() {
            return new HttpClient4(builder.build());
        }
    }
}
