package taurus;

import okhttp3.Response;

/**
 * A response as the network monitor's interceptors see it (OkHttp 3's Response).
 */
public final class HttpResponse {

    final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public String header(String name) {
        return response.header(name);
    }

    public HttpHeaders headers() {
        return HttpHeaders.of(response.headers());
    }
}
