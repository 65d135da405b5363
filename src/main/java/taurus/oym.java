package taurus;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * The body of a response (OkHttp 3's ResponseBody): each oym hands its work on to the ResponseBody
 * it wraps.
 */
public final class oym {

    private final ResponseBody body;

    oym(ResponseBody body) {
        this.body = body;
    }

    /** The whole body as text, in its charset (string). */
    public String f() throws IOException {
        return body.string();
    }
}
