package taurus;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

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

    /** Opens a web socket for the request; listener is told what happens on it. */
    public WebSocket newWebSocket(HttpRequest4 request, final WebSocketListener listener) {
        return client.newWebSocket(request.getRequest(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onOpen(webSocket, new HttpResponse3(response));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(webSocket, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                listener.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onFailure(webSocket, t, response == null ? null : new HttpResponse3(response));
            }
        });
    }

    /** Runs this client's calls; cancelAll stops them. */
    public Dispatcher dispatcher() {
        return client.dispatcher();
    }

    /** The proxy the client connects through; null for the system's choice. */
    public Proxy proxy() {
        return client.proxy();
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

        /** Whether a failed connection is tried again on another route. */
        public HttpClientBuilder retryOnConnectionFailure(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public HttpClientBuilder proxy(Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        public HttpClient4 build() {
            return new HttpClient4(builder.build());
        }
    }
}
