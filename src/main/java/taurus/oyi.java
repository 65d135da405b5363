package taurus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * An HTTP client (OkHttp 3's OkHttpClient): each oyi hands its work on to the OkHttpClient it
 * wraps.
 */
public final class oyi {

    private final OkHttpClient client;

    /** A client with the default settings. */
    public oyi() {
        this(new OkHttpClient());
    }

    oyi(OkHttpClient client) {
        this.client = client;
    }

    /** A builder that starts from this client's settings (newBuilder). */
    public a_2 E() {
        return new a_2(client.newBuilder());
    }

    /** A call that will send the request (newCall). */
    public oxn a(oyj request) {
        return new oxn(client.newCall(request.request));
    }

    /** Collects the settings of a client (OkHttpClient.Builder). */
    public static final class a_2 {

        private final OkHttpClient.Builder builder;

        public a_2() {
            this(new OkHttpClient.Builder());
        }

        a_2(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /** The connect timeout (connectTimeout). */
        public a_2 b(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** The read timeout (readTimeout). */
        public a_2 c(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** Whether a failed connection is retried (retryOnConnectionFailure). */
        public a_2 b(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        /** Whether redirects are followed (followRedirects). */
        public a_2 c(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        /** The client (build). */
        public oyi E() {
            return new oyi(builder.build());
        }
    }
}
