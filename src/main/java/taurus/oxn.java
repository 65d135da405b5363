package taurus;

import java.io.IOException;

import okhttp3.Call;

/**
 * A request ready to be sent (OkHttp 3's Call): each oxn hands its work on to the Call it wraps.
 */
public final class oxn {

    private final Call call;

    oxn(Call call) {
        this.call = call;
    }

    /** Sends the request and blocks until the response arrives (execute). */
    public oyl b() throws IOException {
        return new oyl(call.execute());
    }
}
