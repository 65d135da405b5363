package taurus;

import okhttp3.MultipartBody;

/**
 * A multipart request body (OkHttp 3's MultipartBody), built with its a_2 builder.
 */
public final class oyh extends oyk {

    /** The multipart/form-data type, for HTML form uploads (FORM). */
    public static final oyg e = new oyg(MultipartBody.FORM);

    oyh(MultipartBody body) {
        super(body);
    }

    /** Collects the parts of a multipart body (MultipartBody.Builder). */
    public static final class a_2 {

        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public a_2() {
        }

        /** Sets the multipart type (setType). */
        public a_2 a(oyg type) {
            builder.setType(type.mediaType);
            return this;
        }

        /** Adds a form field (addFormDataPart). */
        public a_2 a(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        /** Adds a file part under the field name (addFormDataPart). */
        public a_2 a(String name, String fileName, oyk body) {
            builder.addFormDataPart(name, fileName, body.body);
            return this;
        }

        /** The body of the parts added so far (build). */
        public oyh a() {
            return new oyh(builder.build());
        }
    }
}
