package com.alibaba.doraemon.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Map;

/**
 * The image artifact (Doraemon "IMAGE"): loads images from http(s) urls, local paths, content uris
 * and its own cache into views, with a memory and a disk cache.
 *
 * <p>{@code imageType} picks the decoding (it is handed to the app's {@link ImageDecoder});
 * {@code fadeIn} fades the image in; {@code skipMemoryCache} loads again even when the memory cache
 * has the image; {@code extras} are extra url/decode parameters and {@code headers} request headers.
 * The list view, when given, is the list the view sits in: results for a view that was rebound to
 * another url meanwhile are dropped. A null or empty url clears the view.
 */
public interface ImageMagician {

    int STEP_START = 0;
    int STEP_DOWNLOAD_START = 1;
    int STEP_DOWNLOAD_END = 2;
    int STEP_DECODE_END = 3;
    int STEP_LOAD_END = 4;

    int ERROR_NOT_FOUND = 404;
    int ERROR_NETWORK = 1;
    int ERROR_DECODE = 2;
    int ERROR_UNSUPPORTED = 3;

    /** The outcome of one load, on the main thread. */
    interface DrawableLoadCallback {
        void onSuccess(Drawable drawable);

        void onException(String code, String message);
    }

    void setImageDrawable(ImageView view, String url, AbsListView listView);

    void setImageDrawable(ImageView view, String url, AbsListView listView, Map<String, String> extras,
                          Map<String, String> headers);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int reqWidth, int reqHeight);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                          boolean skipMemoryCache, Map<String, String> extras);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                          boolean skipMemoryCache, Map<String, String> extras, Map<String, String> headers);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                          boolean skipMemoryCache, int reqWidth, int reqHeight);

    void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                          boolean skipMemoryCache, boolean isGif, Map<String, String> extras,
                          Map<String, String> headers);

    void setImageBackground(View view, String url, AbsListView listView);

    void setImageBackground(View view, String url, AbsListView listView, Map<String, String> extras,
                            Map<String, String> headers);

    void setImageBackground(View view, String url, AbsListView listView, int reqWidth, int reqHeight);

    void setImageBackground(View view, String url, AbsListView listView, int imageType, boolean fadeIn,
                            boolean skipMemoryCache, Map<String, String> extras, Map<String, String> headers);

    void setImageBackground(View view, String url, AbsListView listView, int imageType, boolean fadeIn,
                            boolean skipMemoryCache, int reqWidth, int reqHeight);

    /** Loads the image without a view and hands the drawable to the callback. */
    void loadImageDrawable(String url, int imageType, boolean skipMemoryCache, Map<String, String> extras,
                           Map<String, String> headers, DrawableLoadCallback callback);

    /** True when the memory or the disk cache holds the image of the url (or cache key). */
    boolean hasImageCache(String url);

    /** The cached bytes of the url, or null when they are not cached. */
    ImageInputStream getImageCache(String url);

    /** Puts the image of the url into the caches: the bytes on disk, the drawable (if any) in memory. */
    void fillImage2Cache(BitmapDrawable drawable, byte[] data, String url);

    /** Downloads the image into the disk cache, reporting to the event listeners when asked to. */
    void preDownloadImage(String url, String bizTag, boolean reportEvents, Map<String, String> extras,
                          Map<String, String> headers);

    void cancelPreDownloadImage(String url, boolean mayInterrupt);

    /**
     * Keeps only the given share of the memory cache; 0 empties it.
     */
    void clearMemoryCache(float keepRatio);

    /** While the list flings, loads for its views wait until it stops. */
    void setFastScrollEnabled(AbsListView listView, boolean enabled);

    /** Drops the pending loads of the views of the context (an activity going away). */
    void unBindViews(Context context);

    void registerEventListener(ImageEventListener listener);

    void unregisterEventListener(ImageEventListener listener);
}
