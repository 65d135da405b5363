package taurus;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An HTTP response (OkHttp 3's Response): each oyl hands its work on to the Response it wraps.
 */
public final class oyl {

    private final Response response;

    oyl(Response response) {
        this.response = response;
    }

    /** Whether the code is in [200..300) (isSuccessful). */
    public boolean a() {
        return response.isSuccessful();
    }

    /** The HTTP status code (code). */
    public int i() {
        return response.code();
    }

    /** The HTTP status message (message). */
    public String h() {
        return response.message();
    }

    /** The body; null for a response that has none (body). */
    public oym l() {
        ResponseBody body = response.body();
        return body == null ? null : new oym(body);
    }

    /** Releases the body and its connection (close). */
    public void close() {
        response.close();
    }
}
