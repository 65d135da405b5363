package taurus;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.image.ImageMagician;

import java.util.HashMap;
import java.util.Map;

/**
 * Image loading helpers for message and photo views: the size an image takes in a chat bubble
 * (between a minimum and a maximum box, long images kept at readable width and cut by the box), and
 * loading into a view through the image artifact with the options of an {@link ImageOptionsBuilder}.
 */
public final class ImageLoader2 {

    /** An image whose long side is at least this many times its short side is a long image. */
    private static final float LONG_IMAGE_RATIO = 3f;

    /** The url last loaded for each message key, so a message keeps its image while its url changes. */
    private static final LruCache<String, String> sLoadedUrls = new LruCache<>(200);

    private ImageLoader2() {
    }

    /** A width and height in pixels, as used by the loaders and the url resizer. */
    public static class ImageInfo extends ImageSizes.ImageInfo {
        public ImageInfo(int width, int height) {
            super(width, height);
        }
    }

    /** The decoded size of an image file. */
    public static class ImageSize extends ImageInfo {
        public ImageSize(int width, int height) {
            super(width, height);
        }
    }

    /** The box an image is fitted into: it is scaled down to the max box and up to the min box. */
    public static class ImageBounds {
        private final ImageInfo max;
        private final ImageInfo min;

        public ImageBounds(ImageInfo max, ImageInfo min) {
            this.max = max;
            this.min = min;
        }

        public ImageInfo getMax() {
            return max;
        }

        public ImageInfo getMin() {
            return min;
        }

        public ImageInfo getSize() {
            return max;
        }

        public ImageInfo getScreenSize() {
            return max;
        }

        public ImageInfo getOuterSize() {
            return max;
        }
    }

    /**
     * The options of one load. Callers set fields directly or through the setters; setters whose
     * names differ only by the caller's wording set the same option.
     */
    public static class ImageOptionsBuilder {
        /** The image's own size and exif orientation (5 to 8 swap width and height). */
        public int width;
        public int height;
        public int orientation;
        public boolean autoRotate = true;

        /** Size asked of the image artifact for decoding (0: the artifact's own choice). */
        public int reqWidth;
        public int reqHeight;

        /** Largest size asked of the image server; also the gif display cap. */
        public int maxWidth;
        public int maxHeight;
        public int targetWidth;
        public int thumbnailSize;

        /** Ask the image server for a copy scaled to the bubble (remote urls only). */
        public boolean scaleDown;
        public boolean resizeUrl;
        public boolean useThumbnail;

        /** Set the view's layout size to the fitted size. */
        public boolean resize = true;
        public boolean adjustViewSize = true;
        public boolean fitLayout = true;

        /** Load as the view's background instead of its drawable. */
        public boolean useBackground;
        public boolean asBackground;

        /** The decode type handed to the image artifact. */
        public int imageType;
        public int loadFlags;
        public int errorRes;

        /** Url / decode parameters of the request. */
        public Map<String, String> extras;
        public Map<String, String> requestParams;
        public Map<String, String> decodeParams;
        /** Request headers (callers name them after where they go). */
        public Map<String, String> headers;
        public Map<String, String> loadListener;
        public Map<String, String> retryParams;

        public boolean fadeIn;
        public boolean animated;
        public boolean cacheEnabled = true;
        public boolean encrypted;
        public boolean showLoading = true;
        public int placeholderRes;
        public int errorResId;
        public int fixedHeight;
        public boolean autoScale = true;
        public int cornerRadius;
        public boolean circle;
        public boolean keepRatio;
        public boolean crop;
        public int scaleType = -1;
        public int sampleLevel;
        public boolean progressive;
        public boolean compressEnabled = true;
        public int bizType;

        public static ImageOptionsBuilder create() {
            return new ImageOptionsBuilder();
        }

        public static ImageOptionsBuilder newBuilder() {
            return new ImageOptionsBuilder();
        }

        public ImageOptionsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageOptionsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageOptionsBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ImageOptionsBuilder setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }

        public ImageOptionsBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            this.targetWidth = maxWidth;
            this.thumbnailSize = maxWidth;
            return this;
        }

        public ImageOptionsBuilder setTargetWidth(int targetWidth) {
            return setMaxWidth(targetWidth);
        }

        public ImageOptionsBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public ImageOptionsBuilder setResizeEnabled(boolean enabled) {
            this.scaleDown = enabled;
            this.resizeUrl = enabled;
            this.useThumbnail = enabled;
            return this;
        }

        public ImageOptionsBuilder setThumbnailEnabled(boolean enabled) {
            return setResizeEnabled(enabled);
        }

        public ImageOptionsBuilder setResize(boolean resize) {
            this.resize = resize;
            this.adjustViewSize = resize;
            this.fitLayout = resize;
            return this;
        }

        public ImageOptionsBuilder setAdjustViewSize(boolean adjust) {
            return setResize(adjust);
        }

        public ImageOptionsBuilder setFitLayout(boolean fit) {
            return setResize(fit);
        }

        public ImageOptionsBuilder setUseBackground(boolean useBackground) {
            this.useBackground = useBackground;
            this.asBackground = useBackground;
            return this;
        }

        public ImageOptionsBuilder setAsBackground(boolean asBackground) {
            return setUseBackground(asBackground);
        }

        public ImageOptionsBuilder setDecodeType(int type) {
            this.imageType = type;
            this.loadFlags = type;
            this.errorRes = type;
            return this;
        }

        public ImageOptionsBuilder setMediaType(int type) {
            return setDecodeType(type);
        }

        public ImageOptionsBuilder setFlag(int flag) {
            return setDecodeType(flag);
        }

        public ImageOptionsBuilder setErrorRes(int type) {
            return setDecodeType(type);
        }

        public ImageOptionsBuilder setDefaultImage(int type) {
            return setDecodeType(type);
        }

        public ImageOptionsBuilder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public ImageOptionsBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public ImageOptionsBuilder setAnimationEnabled(boolean animated) {
            return setAnimated(animated);
        }

        public ImageOptionsBuilder setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public ImageOptionsBuilder setDiskCacheEnabled(boolean enabled) {
            return setCacheEnabled(enabled);
        }

        public ImageOptionsBuilder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public ImageOptionsBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public ImageOptionsBuilder setPlaceholderRes(int res) {
            this.placeholderRes = res;
            return this;
        }

        public ImageOptionsBuilder setLoadingResId(int res) {
            return setPlaceholderRes(res);
        }

        public ImageOptionsBuilder setErrorResId(int res) {
            this.errorResId = res;
            return this;
        }

        /** A fixed display height; the width follows the image's ratio. */
        public ImageOptionsBuilder setFixedHeight(int height) {
            this.fixedHeight = height;
            return this;
        }

        public ImageOptionsBuilder setEmotionSize(int size) {
            return setFixedHeight(size);
        }

        public ImageOptionsBuilder setAutoScale(boolean autoScale) {
            this.autoScale = autoScale;
            return this;
        }

        public ImageOptionsBuilder setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public ImageOptionsBuilder setCornerEnabled(boolean enabled) {
            if (!enabled) {
                this.cornerRadius = 0;
                this.circle = false;
            }
            return this;
        }

        public ImageOptionsBuilder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public ImageOptionsBuilder setRounded(boolean rounded) {
            return setCircle(rounded);
        }

        public ImageOptionsBuilder setKeepRatio(boolean keepRatio) {
            this.keepRatio = keepRatio;
            return this;
        }

        public ImageOptionsBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** 0: fit into the view, 1: centre-crop, 2: keep the image's size, centred. */
        public ImageOptionsBuilder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public ImageOptionsBuilder setDisplayType(int displayType) {
            return setScaleType(displayType);
        }

        public ImageOptionsBuilder setSampleLevel(int sampleLevel) {
            this.sampleLevel = sampleLevel;
            return this;
        }

        public ImageOptionsBuilder setProgressive(boolean progressive) {
            this.progressive = progressive;
            return this;
        }

        public ImageOptionsBuilder setCompressEnabled(boolean enabled) {
            this.compressEnabled = enabled;
            return this;
        }

        public ImageOptionsBuilder setBizType(int bizType) {
            this.bizType = bizType;
            return this;
        }

        /** The url / decode parameters: the first map the caller filled. */
        Map<String, String> urlParams() {
            Map<String, String> params = firstNonNull(extras, requestParams, decodeParams);
            if (params == null && loadListener != null) {
                // Callers that keep the request headers under loadListener keep the url
                // parameters under headers.
                params = headers;
            }
            Map<String, String> result = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            if (encrypted && !result.containsKey("artifact")) {
                result.put("artifact", "ENCRYPT_ARTIFACT");
            }
            if (bizType != 0) {
                result.put("bizType", String.valueOf(bizType));
            }
            if (sampleLevel > 0) {
                result.put("sampleLevel", String.valueOf(sampleLevel));
            }
            if (progressive) {
                result.put("progressive", "true");
            }
            if (!compressEnabled) {
                result.put("compress", "false");
            }
            if (!autoRotate) {
                result.put("orientation", "0");
            }
            return result;
        }

        /** The request headers: the first header map the caller filled. */
        Map<String, String> requestHeaders() {
            if (loadListener != null) {
                return loadListener;
            }
            if (retryParams != null) {
                return retryParams;
            }
            return headers;
        }

        @SafeVarargs
        private static Map<String, String> firstNonNull(Map<String, String>... maps) {
            for (Map<String, String> map : maps) {
                if (map != null) {
                    return map;
                }
            }
            return null;
        }
    }

    // ---- bounds ----

    /**
     * The bubble box of the screen: at most half the screen's short side, at least a quarter of it.
     */
    public static ImageBounds getBounds(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        ImageInfo max = new ImageInfo(shortSide / 2, shortSide / 2);
        ImageInfo min = new ImageInfo(shortSide / 4, shortSide / 4);
        return new ImageBounds(max, min);
    }

    public static ImageBounds getImageBounds(Context context) {
        return getBounds(context);
    }

    public static ImageBounds getScreenBounds(Context context) {
        return getBounds(context);
    }

    // ---- fitting ----

    /** True for an image whose long side is at least three times its short side. */
    public static boolean isLongImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return Math.max(width, height) >= LONG_IMAGE_RATIO * Math.min(width, height);
    }

    /**
     * The image scaled, keeping its ratio, down into the max box when larger, or up until it
     * reaches the min box when smaller on both sides (never beyond the max box). 0x0 for an image
     * without a size.
     */
    public static ImageInfo fit(ImageBounds bounds, ImageInfo image) {
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return new ImageInfo(0, 0);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        ImageInfo max = bounds.getMax();
        ImageInfo min = bounds.getMin();
        float scale = 1f;
        if (width > max.getWidth() || height > max.getHeight()) {
            scale = Math.min(max.getWidth() / (float) width, max.getHeight() / (float) height);
        } else if (min != null && width < min.getWidth() && height < min.getHeight()) {
            scale = Math.min(min.getWidth() / (float) width, min.getHeight() / (float) height);
            scale = Math.min(scale, Math.min(max.getWidth() / (float) width, max.getHeight() / (float) height));
        }
        return new ImageInfo(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }

    public static ImageInfo fitToBounds(ImageBounds bounds, ImageInfo image) {
        return fit(bounds, image);
    }

    public static ImageInfo fitInBounds(ImageBounds bounds, ImageInfo image) {
        return fit(bounds, image);
    }

    public static ImageInfo fitBounds(ImageBounds bounds, ImageInfo image) {
        return fit(bounds, image);
    }

    public static ImageInfo fitSize(ImageBounds bounds, ImageInfo image) {
        return fit(bounds, image);
    }

    public static ImageInfo computeSize(ImageBounds bounds, ImageInfo image) {
        return fit(bounds, image);
    }

    public static ImageInfo limitImageSize(ImageBounds bounds, ImageInfo image) {
        return fit(bounds, image);
    }

    /**
     * A long image keeps a readable short side: the short side is brought into [min, max] of the
     * box and the long side follows the ratio (it may pass the box; the view cuts it).
     */
    public static ImageInfo fitLongImage(ImageBounds bounds, ImageInfo image) {
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return new ImageInfo(0, 0);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        ImageInfo max = bounds.getMax();
        ImageInfo min = bounds.getMin();
        float scale;
        if (height >= width) {
            int target = Math.min(Math.max(width, min == null ? 0 : min.getWidth()), max.getWidth());
            scale = target / (float) width;
        } else {
            int target = Math.min(Math.max(height, min == null ? 0 : min.getHeight()), max.getHeight());
            scale = target / (float) height;
        }
        return new ImageInfo(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }

    /** The size cut to the box, side by side (the part of the image a view of the box shows). */
    public static ImageInfo fitSize(ImageInfo box, ImageInfo image) {
        if (image == null) {
            return new ImageInfo(0, 0);
        }
        return new ImageInfo(Math.min(box.getWidth(), image.getWidth()), Math.min(box.getHeight(), image.getHeight()));
    }

    public static ImageInfo scale(ImageInfo box, ImageInfo image) {
        return fitSize(box, image);
    }

    public static ImageInfo limitSize(ImageInfo box, ImageInfo image) {
        return fitSize(box, image);
    }

    public static ImageInfo computeViewSize(ImageInfo box, ImageInfo image) {
        return fitSize(box, image);
    }

    /** The url of an image message's picture, "" for other messages. */
    public static String getImageUrl(com.alibaba.wukong.im.Message message) {
        if (message != null && message.messageContent() instanceof com.alibaba.wukong.im.MessageContent.ImageContent) {
            String url = ((com.alibaba.wukong.im.MessageContent.ImageContent) message.messageContent()).url();
            return url == null ? "" : url;
        }
        return "";
    }

    // ---- loading ----

    public static String loadImage(Context context, ImageView view, String key, String url, ImageMagician magician,
                                   AbsListView listView, ImageOptionsBuilder options) {
        return loadImage(context, view, key, url, magician, listView, options, true);
    }

    public static String loadInto(Context context, ImageView view, String key, String url, ImageMagician magician,
                                  AbsListView listView, ImageOptionsBuilder options) {
        return loadImage(context, view, key, url, magician, listView, options, true);
    }

    public static String load(Context context, ImageView view, String key, String url, ImageMagician magician,
                              AbsListView listView, ImageOptionsBuilder options) {
        return loadImage(context, view, key, url, magician, listView, options, true);
    }

    public static String displayImage(Context context, ImageView view, String key, String url, ImageMagician magician,
                                      AbsListView listView, ImageOptionsBuilder options) {
        return loadImage(context, view, key, url, magician, listView, options, true);
    }

    /** Loads a url that is already in the image cache as it is (no resizing of the url). */
    public static String loadCachedImage(Context context, ImageView view, String key, String url, ImageMagician magician,
                                         AbsListView listView, ImageOptionsBuilder options) {
        return loadImage(context, view, key, url, magician, listView, options, false);
    }

    /**
     * Loads the image of a message into the view: sizes the view to the fitted image size (when
     * the options ask for it), asks the image server for a copy of that size (remote urls, when
     * {@code resizeUrl} and the options allow it) and hands the url with the options' parameters to
     * the image artifact. {@code key} names the message: while the new url is not cached yet, the
     * url last loaded for the same key is shown. Returns the url handed to the artifact, or null
     * when nothing was loaded.
     */
    public static String loadImage(Context context, ImageView view, String key, String url, ImageMagician magician,
                                   AbsListView listView, ImageOptionsBuilder options, boolean resizeUrl) {
        if (view == null || magician == null) {
            return null;
        }
        if (options == null) {
            options = ImageOptionsBuilder.create();
        }
        Context ctx = context != null ? context : view.getContext();
        ImageInfo size = computeDisplaySize(ctx, options);
        if (options.resize && size.getWidth() > 0 && size.getHeight() > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = size.getWidth();
                lp.height = size.getHeight();
                view.setLayoutParams(lp);
            }
        }
        applyViewStyle(view, options);

        Map<String, String> extras = options.urlParams();
        Map<String, String> headers = options.requestHeaders();
        if (TextUtils.isEmpty(url)) {
            magician.setImageDrawable(view, null, listView, extras, headers);
            if (options.errorResId != 0) {
                view.setImageResource(options.errorResId);
            }
            return null;
        }

        String loadUrl = url;
        boolean local = url.toLowerCase().startsWith("file:") || url.startsWith("/");
        if (resizeUrl && options.scaleDown && !local && size.getWidth() > 0) {
            int width = options.targetWidth > 0 ? options.targetWidth : size.getWidth();
            loadUrl = ImageUrlResizer.getInstance().resize(url, width, 4096, true);
        }

        String previous = key == null ? null : sLoadedUrls.get(key);
        if (previous != null && !previous.equals(loadUrl) && !magician.hasImageCache(loadUrl)
                && magician.hasImageCache(previous)) {
            load(view, previous, magician, listView, options, extras, headers);
        } else if (options.showLoading && options.placeholderRes != 0 && !options.useBackground) {
            view.setImageResource(options.placeholderRes);
        }
        load(view, loadUrl, magician, listView, options, extras, headers);
        if (key != null) {
            sLoadedUrls.put(key, loadUrl);
        }
        return loadUrl;
    }

    private static void load(ImageView view, String url, ImageMagician magician, AbsListView listView,
                             ImageOptionsBuilder options, Map<String, String> extras, Map<String, String> headers) {
        boolean skipMemoryCache = !options.cacheEnabled;
        if (options.useBackground) {
            magician.setImageBackground(view, url, listView, options.imageType, options.fadeIn, skipMemoryCache,
                    extras, headers);
        } else {
            magician.setImageDrawable(view, url, listView, options.imageType, options.fadeIn, skipMemoryCache,
                    options.animated, extras, headers);
        }
    }

    /** The size the image takes in the view, from the options' image size and limits. */
    private static ImageInfo computeDisplaySize(Context context, ImageOptionsBuilder options) {
        int width = options.width;
        int height = options.height;
        if (options.autoRotate && options.orientation >= 5 && options.orientation <= 8) {
            int t = width;
            width = height;
            height = t;
        }
        ImageInfo image = new ImageInfo(width, height);
        if (!options.autoScale && options.fixedHeight > 0) {
            int w = height > 0 && width > 0 ? Math.round(width * options.fixedHeight / (float) height) : options.fixedHeight;
            return new ImageInfo(w, options.fixedHeight);
        }
        if (context == null) {
            return new ImageInfo(0, 0);
        }
        ImageBounds bounds = getBounds(context);
        if (options.maxWidth > 0 && options.maxHeight > 0) {
            bounds = new ImageBounds(new ImageInfo(options.maxWidth, options.maxHeight), bounds.getMin());
        }
        if (isLongImage(width, height)) {
            return fitSize(bounds.getMax(), fitLongImage(bounds, image));
        }
        return fit(bounds, image);
    }

    private static void applyViewStyle(ImageView view, final ImageOptionsBuilder options) {
        if (options.keepRatio) {
            view.setAdjustViewBounds(true);
            if (options.maxWidth > 0) {
                view.setMaxWidth(options.maxWidth);
            }
        }
        if (options.scaleType == 0) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (options.scaleType == 1 || options.crop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (options.scaleType == 2) {
            view.setScaleType(ImageView.ScaleType.CENTER);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (options.circle || options.cornerRadius > 0)) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    if (options.circle) {
                        outline.setOval(0, 0, v.getWidth(), v.getHeight());
                    } else {
                        outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), options.cornerRadius);
                    }
                }
            });
            view.setClipToOutline(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
        }
    }
}
