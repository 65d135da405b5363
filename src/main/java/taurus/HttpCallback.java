package taurus;

import java.io.IOException;

/**
 * Result of an enqueued HttpCall, delivered on the client's dispatcher thread.
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse3 response);
}
