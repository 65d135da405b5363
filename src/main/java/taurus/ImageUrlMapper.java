package taurus;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * Remembers, for a picture message's content url, the url its bubble actually loaded, so the
 * preview and forwarding find the same picture.
 */
public final class ImageUrlMapper {

    private static final ImageUrlMapper INSTANCE = new ImageUrlMapper();

    private final LruCache<String, String> loadedUrls = new LruCache<>(200);

    private ImageUrlMapper() {
    }

    public static ImageUrlMapper getInstance() {
        return INSTANCE;
    }

    public void put(String contentUrl, String loadedUrl) {
        if (!TextUtils.isEmpty(contentUrl) && !TextUtils.isEmpty(loadedUrl)) {
            loadedUrls.put(contentUrl, loadedUrl);
        }
    }

    /** The url loaded for the content url; null when none was recorded. */
    public String get(String contentUrl) {
        return TextUtils.isEmpty(contentUrl) ? null : loadedUrls.get(contentUrl);
    }
}
