/*
 * Passes the code, success test (codes 200 to 299), message and body straight through to the
 * wrapped OkHttp Response.
 */
package taurus;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The response of an HttpCall: status code and body.
 */
public class HttpResponse3 {
    private final Response response;

    HttpResponse3(Response response) {
        this.response = response;
    }

    public int getCode() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    /**
     * This is OkHttp's own body, which can be read only once and which the caller has to close.
     */
    public ResponseBody getBody() {
        return response.body();
    }

    public String getMessage() {
        return response.message();
    }
}
