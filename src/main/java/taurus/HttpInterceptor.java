package taurus;

import java.io.IOException;

/**
 * Sees each request of a call on its way out and its response on the way back, and may change
 * the request (OkHttp's Interceptor).
 */
public interface HttpInterceptor {

    HttpResponse intercept(Chain chain) throws IOException;

    /**
     * The rest of the call: the request so far, the call it belongs to, and the way on.
     */
    interface Chain {
        HttpRequest request();

        HttpCall call();

        HttpResponse proceed(HttpRequest request) throws IOException;
    }
}
