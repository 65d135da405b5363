package taurus;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns an image url into the url of a copy scaled to a target size. The rewriting is done by the
 * registered ImageTransformers, in the order they were added, while the resizer is enabled; when
 * it is disabled, or no transformer changes the url, the url is used as it is. Hosts whose urls a
 * transformer has rewritten are remembered as known hosts.
 */
public class ImageUrlResizer {

    private static final ImageUrlResizer INSTANCE = new ImageUrlResizer();

    private final List<ImageTransformer> processors = new CopyOnWriteArrayList<>();
    private final Set<String> knownHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile boolean enabled = true;

    public static ImageUrlResizer getInstance() {
        return INSTANCE;
    }

    private ImageUrlResizer() {
    }

    public void addProcessor(ImageTransformer processor) {
        if (processor != null && !processors.contains(processor)) {
            processors.add(processor);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String resize(String url, int width, int height) {
        return resize(url, width, height, true);
    }

    /**
     * needResize false, an empty url, a non-positive size or a disabled resizer return the url
     * unchanged.
     */
    public String resize(String url, int width, int height, boolean needResize) {
        if (TextUtils.isEmpty(url) || !needResize || !enabled || width <= 0 || height <= 0) {
            return url;
        }
        String result = url;
        for (ImageTransformer processor : processors) {
            String next = processor.resizeImageUrl(result, width, height);
            if (!TextUtils.isEmpty(next)) {
                result = next;
            }
        }
        if (!result.equals(url)) {
            String host = hostOf(url);
            if (host != null) {
                knownHosts.add(host);
            }
        }
        return result;
    }

    public String resizeUrl(String url, int width, int height) {
        return resize(url, width, height, true);
    }

    public String resizeUrl(String url, int width, int height, boolean needResize) {
        return resize(url, width, height, needResize);
    }

    public String getResizedUrl(String url, int width, int height) {
        return resize(url, width, height, true);
    }

    public String getResizedUrl(String url, int width, int height, boolean needResize) {
        return resize(url, width, height, needResize);
    }

    public String buildResizedUrl(String url, int width, int height, boolean needResize) {
        return resize(url, width, height, needResize);
    }

    public String buildUrl(String url, int width, int height, boolean needResize) {
        return resize(url, width, height, needResize);
    }

    /** The url scaled to fit the screen-wide 790 by 4096 box; a gif is kept as it is. */
    public String getOptimizedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        ImageLoader2.ImageInfo size = getTargetSize(790, 4096);
        return resize(url, size.getWidth(), size.getHeight(), !FileNameUtils.isGifFile(url));
    }

    public String buildOptUrl(String url) {
        return getOptimizedUrl(url);
    }

    /** maxWidth capped at the screen width (when known), and maxHeight. */
    public ImageLoader2.ImageInfo getTargetSize(int maxWidth, int maxHeight) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = metrics != null ? Math.min(metrics.widthPixels, metrics.heightPixels) : 0;
        int width = screenWidth > 0 ? Math.min(maxWidth, screenWidth) : maxWidth;
        return new ImageLoader2.ImageInfo(width, maxHeight);
    }

    public ImageLoader2.ImageInfo getSizeInfo(int maxWidth, int maxHeight) {
        return getTargetSize(maxWidth, maxHeight);
    }

    public ImageLoader2.ImageInfo getDefaultSize(int maxWidth, int maxHeight) {
        return getTargetSize(maxWidth, maxHeight);
    }

    public ImageLoader2.ImageInfo createInfo(int maxWidth, int maxHeight) {
        return getTargetSize(maxWidth, maxHeight);
    }

    /** Whether urls on this host have been rewritten by the resizer. */
    public boolean isKnownHost(String host) {
        return host != null && knownHosts.contains(host.toLowerCase(Locale.US));
    }

    public boolean isValidHost(String host) {
        return isKnownHost(host);
    }

    private static String hostOf(String url) {
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? null : host.toLowerCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }
}
