package taurus;

import okhttp3.MediaType;

/**
 * The media type of an HttpRequestBody, over okhttp3's MediaType.
 */
public class HttpMediaType {
    private final MediaType mediaType;

    HttpMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** Null when the text is not a media type. */
    public static HttpMediaType parse(String text) {
        MediaType type = MediaType.parse(text);
        return type == null ? null : new HttpMediaType(type);
    }

    MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
