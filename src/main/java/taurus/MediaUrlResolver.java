package taurus;

import android.util.LruCache;
import android.text.TextUtils;

/**
 * Resolves media ids to download URLs (through MediaUrlResolver2) and keeps the URLs it has
 * resolved, so a view can ask again for one already known.
 */
public final class MediaUrlResolver {

    private static final MediaUrlResolver INSTANCE = new MediaUrlResolver();

    private final LruCache<String, String> mResolved = new LruCache<>(200);

    private MediaUrlResolver() {
    }

    public static MediaUrlResolver getInstance() {
        return INSTANCE;
    }

    /** The download URL of a media id (kept for getCachedUri); other values unchanged. */
    public String resolve(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return mediaId;
        }
        String url = MediaUrlResolver2.resolve(mediaId);
        if (!TextUtils.isEmpty(url) && !url.equals(mediaId)) {
            mResolved.put(mediaId, url);
        }
        return url;
    }

    public String resolveEmotionUrl(String mediaId) {
        return resolve(mediaId);
    }

    /** The URL earlier resolved for the key, or null. */
    public String getCachedUri(String key) {
        return TextUtils.isEmpty(key) ? null : mResolved.get(key);
    }

    public static String resolveUrlFromMediaId(String mediaId) {
        return INSTANCE.resolve(mediaId);
    }

    public static String resolveMediaUrl(String url) {
        return INSTANCE.resolve(url);
    }

    public static String toMediaId(String url) {
        return MediaUrlResolver2.urlToMediaId(url);
    }
}
