/*
 * Wraps one OkHttp Call. It turns the request into an HttpRequest and the response into an
 * HttpResponse3, and passes OkHttp's callbacks to an HttpCallback that names this HttpCall rather
 * than the OkHttp call.
 */
package taurus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One request sent through HttpClient4, run either on the caller's thread (execute) or on the
 * client's dispatcher (enqueue).
 */
public class HttpCall {
    private final Call call;

    HttpCall(Call call) {
        this.call = call;
    }

    public HttpRequest request() {
        // Each call builds a new HttpRequest around the same OkHttp request.
        return new HttpRequest(call.request());
    }

    public HttpResponse3 execute() throws IOException {
        return new HttpResponse3(call.execute());
    }

    /**
     * The callback methods run on OkHttp's dispatcher thread, not the caller's, and the response
     * is handed on unread.
     */
    public void enqueue(final HttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(HttpCall.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                callback.onResponse(HttpCall.this, new HttpResponse3(response));
            }
        });
    }
}
