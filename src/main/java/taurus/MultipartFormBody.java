/*
 * Wraps okhttp3's MultipartBody as an HttpRequestBody. The nested Builder forwards each call to
 * one okhttp3 MultipartBody.Builder and first unwraps HttpMediaType and HttpRequestBody arguments
 * to their okhttp3 forms. build() then wraps the finished body in a new instance.
 */
package taurus;

import okhttp3.MultipartBody;

/**
 * A multipart HttpRequestBody, over okhttp3's MultipartBody.
 */
public class MultipartFormBody extends HttpRequestBody {

    /** multipart/form-data. */
    public static final HttpMediaType FORM = new HttpMediaType(MultipartBody.FORM);

    /**
     * Private, so instances come only from Builder.build().
     */
    private MultipartFormBody(MultipartBody body) {
        super(body);
    }

    public static class Builder {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public Builder setType(HttpMediaType type) {
            builder.setType(type.getMediaType());
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public Builder addFormDataPart(String name, String filename, HttpRequestBody body) {
            // File parts pass on the okhttp3 RequestBody held by the given HttpRequestBody,
            // together with the filename.
            builder.addFormDataPart(name, filename, body.getRequestBody());
            return this;
        }

        public MultipartFormBody build() {
            return new MultipartFormBody(builder.build());
        }
    }
}
