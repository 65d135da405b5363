package taurus;

import okhttp3.HttpUrl;

/**
 * The url of a request sent through HttpClient4 (OkHttp 3's HttpUrl).
 */
public final class RequestUrl {

    private final HttpUrl url;

    RequestUrl(HttpUrl url) {
        this.url = url;
    }

    static RequestUrl of(HttpUrl url) {
        return url == null ? null : new RequestUrl(url);
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
