package taurus;

import okhttp3.MediaType;

/**
 * A content type (OkHttp 3's MediaType): each oyg hands its work on to the MediaType it wraps.
 */
public final class oyg {

    final MediaType mediaType;

    oyg(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** Parses a type such as "text/plain"; null when the text is not a media type (parse). */
    public static oyg c(String type) {
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed == null ? null : new oyg(parsed);
    }

    static MediaType unwrap(oyg type) {
        return type == null ? null : type.mediaType;
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
