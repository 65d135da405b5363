package taurus;

import okhttp3.Request;

/**
 * An HTTP request (OkHttp 3's Request), built with its a_2 builder.
 */
public final class oyj {

    final Request request;

    oyj(Request request) {
        this.request = request;
    }

    /** Collects the url, headers and body of a request (Request.Builder). */
    public static final class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2() {
        }

        /** The target url (url). */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** Sends the body with POST (post). */
        public a_2 a(oyk body) {
            builder.post(body.body);
            return this;
        }

        /** Sets the header, replacing any value it had (header). */
        public a_2 b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** The request (build). */
        public oyj c() {
            return new oyj(builder.build());
        }
    }
}
