package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdManager;

/**
 * Media ids and their URLs: a media id ("@..." handed out by the file servers) resolves to the URL
 * it is downloaded from, and a media URL goes back to its id. Values of other forms (plain http
 * URLs of other servers, local paths) pass through unchanged.
 */
public final class MediaUrlResolver2 {

    private static volatile MediaUrlParser sParser;

    private MediaUrlResolver2() {
    }

    /** Sets the parser that turns a message's media addresses into fetchable (auth) URLs. */
    public static void registerParser(MediaUrlParser parser) {
        sParser = parser;
    }

    // ---- media id -> URL ----

    /** The download URL of a media id; any other value, or an id that cannot be turned, unchanged. */
    public static String resolve(String mediaId) {
        if (TextUtils.isEmpty(mediaId) || !MediaIdManager.isMediaIdUri(mediaId)) {
            return mediaId;
        }
        try {
            return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (Exception e) {
            TraceUtil.recordTrace("im", "MediaUrlResolver2", StringUtils3.concat(new String[]{"resolve error=", e.getMessage()}));
            return mediaId;
        }
    }

    public static String resolveUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String resolveMediaUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String getMediaUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String mediaIdToUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String toDownloadUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String getDownloadUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String normalizeUrl(String url) {
        return resolve(url);
    }

    public static String toCacheUrl(String url) {
        return resolve(url);
    }

    /**
     * The URL of a message's media: through the registered parser (an auth URL bound to the
     * message) when there is one, then resolved as a plain media id if it is still one.
     */
    public static String resolveUrl(String url, Message message) {
        String result = url;
        MediaUrlParser parser = sParser;
        if (parser != null) {
            String parsed = parser.parseMediaUrl(url, message);
            if (!TextUtils.isEmpty(parsed)) {
                result = parsed;
            }
        }
        return resolve(result);
    }

    public static String resolve(String url, Message message) {
        return resolveUrl(url, message);
    }

    // ---- URL -> media id ----

    /** The media id a media URL was made from; a media id, or any other value, unchanged. */
    public static String urlToMediaId(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return MediaIdManager.transferToMediaIdFromUrl(url);
        } catch (Exception e) {
            TraceUtil.recordTrace("im", "MediaUrlResolver2", StringUtils3.concat(new String[]{"toMediaId error=", e.getMessage()}));
            return url;
        }
    }

    public static String toMediaId(String url) {
        return urlToMediaId(url);
    }

    public static String getMediaId(String url) {
        return urlToMediaId(url);
    }

    public static String extractMediaId(String url) {
        return urlToMediaId(url);
    }

    public static String extractMediaIdString(String url) {
        return urlToMediaId(url);
    }

    public static String resolveLocal(String url) {
        return urlToMediaId(url);
    }

    /** The fields of a media id; null when the value is not one. */
    public static MediaId parseMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        try {
            return MediaIdManager.transferToMediaIdObj(mediaId);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- checks ----

    /** Whether the value is a media id (and so resolves to a download URL). */
    public static boolean isMediaUrl(String value) {
        return !TextUtils.isEmpty(value) && MediaIdManager.isMediaIdUri(value);
    }

    public static boolean isMediaId(String value) {
        return isMediaUrl(value);
    }

    public static boolean isResolvableUrl(String value) {
        return isMediaUrl(value);
    }

    public static boolean shouldResolve(String value) {
        return isMediaUrl(value);
    }

    public static boolean isUrl(String value) {
        return isMediaUrl(value);
    }

    /** An http(s) URL or a media id. */
    public static boolean isValidUrl(String value) {
        return UrlUtils2.isHttpUrl(value) || isMediaUrl(value);
    }

    public static boolean isValid(String value) {
        return isMediaUrl(value);
    }

    /** An absolute file-system path or a file:// URL. */
    public static boolean isLocalPath(String value) {
        return FileNameUtils.isLocalPath(value);
    }
}
