package taurus;

import java.io.File;

import okhttp3.RequestBody;

/**
 * The body of a request (OkHttp 3's RequestBody): each oyk hands its work on to the RequestBody it
 * wraps.
 */
public class oyk {

    final RequestBody body;

    oyk(RequestBody body) {
        this.body = body;
    }

    /** A body holding the file's content, of the given type (create). */
    public static oyk a(oyg contentType, File file) {
        return new oyk(RequestBody.create(oyg.unwrap(contentType), file));
    }
}
