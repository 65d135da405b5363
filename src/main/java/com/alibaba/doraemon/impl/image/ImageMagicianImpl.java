/*
 * Loads images into views or callbacks. Each request is keyed by image type, requested size and
 * url; it is served from the memory cache when it can be, else fetched and decoded on one of two
 * four-thread pools. mViewKeys binds each view to its latest key and mDownloadingPool queues it.
 * Only the first request for a key starts work, and the result is posted to the main thread, where
 * just the views still bound to that key get it. Raw bytes live on disk under the md5 of the url,
 * shared by fetch, getImageCache, hasImageCache and fillImage2Cache, and registered listeners get
 * step, progress and error events along the way.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageLoadCallable;
import com.alibaba.doraemon.image.ImageMagician;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The image artifact. Bytes come from the disk cache or their source (http(s), file paths,
 * content/resource uris, assets) and are decoded by the app's decoder when one is installed
 * ({@code mAppImageDecoder}), else by BitmapFactory. Decoded drawables are kept in a memory cache
 * sized to an eighth of the heap. Views waiting for a load sit in {@code mDownloadingPool}, keyed by
 * the load's cache key; a view rebound to another url meanwhile does not get the old result.
 */
public class ImageMagicianImpl implements ImageMagician {

    private static final String TAG = "ImageMagician";
    /**
     * Timeouts are in milliseconds and apply to every http(s) download: 15 s to connect, 30 s
     * between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context mContext;
    /**
     * Results are posted here so that views, view callbacks and loadImageDrawable callbacks are
     * always touched on the main looper, whatever worker thread decoded them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it may be set from any thread while worker threads read it in decode.
     */
    private volatile ImageDecoder mAppImageDecoder;
    /** Cache key of a load -> the views waiting for it. */
    private final Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();
    /** The cache key each view was last bound to. */
    private final Map<View, String> mViewKeys = new WeakHashMap<View, String>();
    /**
     * Lists marked by setFastScrollEnabled; held weakly so a dropped list leaves the set by
     * itself, and guarded by its own lock since WeakHashMap is not thread-safe.
     */
    private final Set<AbsListView> mFastScrollLists = Collections.newSetFromMap(new WeakHashMap<AbsListView, Boolean>());
    private final List<ImageEventListener> mListeners = new CopyOnWriteArrayList<ImageEventListener>();
    /**
     * Url of each pending pre-download mapped to its task, so a second request for the same url is
     * ignored and cancelPreDownloadImage can reach the task.
     */
    private final Map<String, Future<?>> mPreDownloads = new ConcurrentHashMap<String, Future<?>>();
    /**
     * Keyed by cacheKey, so one url decoded at two sizes or types takes two entries.
     */
    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final File mDiskDir;
    private final ThreadPoolExecutor mExecutor;
    /** Loads of views in fast-scrolling lists: the newest request runs first. */
    private final ThreadPoolExecutor mLifoExecutor;

    public ImageMagicianImpl(Context context) {
        // Prefers the application context, so the cache dir, resources, assets and content
        // resolver used later come from it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The budget is counted in kilobytes: a 256 MB heap gives 262144 / 8 = 32768 KB, and a
        // tiny heap is raised to 1024 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, BitmapDrawable>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Each entry weighs its bitmap's bytes in KB, at least 1: a 400x300 ARGB_8888
                // bitmap is 480000 bytes, about 468 KB.
                Bitmap b = value.getBitmap();
                return b == null ? 1 : Math.max(1, b.getByteCount() / 1024);
            }
        };
        // Disk entries are named by md5 of the url inside this folder of the app cache dir.
        mDiskDir = new File(mContext.getCacheDir(), "doraemon_image");
        mExecutor = newExecutor("image-load", new LinkedBlockingDeque<Runnable>());
        // ThreadPoolExecutor enqueues through offer, so sending offer to offerFirst makes the pool
        // take the newest waiting task first; requests for rows scrolled past wait behind the
        // current ones.
        mLifoExecutor = newExecutor("image-load-lifo", new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                return offerFirst(r);
            }
        });
    }

    private static ThreadPoolExecutor newExecutor(final String name, LinkedBlockingDeque<Runnable> queue) {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum are both 4 over an unbounded queue, so no fifth thread is made and
        // extra tasks wait.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named from the pool name and a counter, such as image-load-1, and
                // run one step below normal priority.
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        // Lets even the four core threads exit after 30 idle seconds, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public void setAppImageDecoder(ImageDecoder decoder) {
        mAppImageDecoder = decoder;
    }

    // ---- view loads ----

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView) {
        // Each overload funnels into load with the missing arguments set to 0, false or null; a
        // requested size of 0x0 means no subsampling.
        load(view, false, url, listView, 0, false, false, null, null, 0, 0);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView, Map<String, String> extras,
                                 Map<String, String> headers) {
        load(view, false, url, listView, 0, false, false, extras, headers, 0, 0);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView, int reqWidth, int reqHeight) {
        load(view, false, url, listView, 0, false, false, null, null, reqWidth, reqHeight);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                                 boolean skipMemoryCache, Map<String, String> extras) {
        load(view, false, url, listView, imageType, fadeIn, skipMemoryCache, extras, null, 0, 0);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                                 boolean skipMemoryCache, Map<String, String> extras, Map<String, String> headers) {
        load(view, false, url, listView, imageType, fadeIn, skipMemoryCache, extras, headers, 0, 0);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                                 boolean skipMemoryCache, int reqWidth, int reqHeight) {
        load(view, false, url, listView, imageType, fadeIn, skipMemoryCache, null, null, reqWidth, reqHeight);
    }

    @Override
    public void setImageDrawable(ImageView view, String url, AbsListView listView, int imageType, boolean fadeIn,
                                 boolean skipMemoryCache, boolean isGif, Map<String, String> extras,
                                 Map<String, String> headers) {
        // A gif is shown by its first frame, so it always decodes from fresh bytes.
        load(view, false, url, listView, imageType, fadeIn, skipMemoryCache || isGif, extras, headers, 0, 0);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView listView) {
        // The background overloads pass asBackground true, so show wraps the drawable in
        // MagicianDrawable instead of setting it on an ImageView.
        load(view, true, url, listView, 0, false, false, null, null, 0, 0);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView listView, Map<String, String> extras,
                                   Map<String, String> headers) {
        load(view, true, url, listView, 0, false, false, extras, headers, 0, 0);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView listView, int reqWidth, int reqHeight) {
        load(view, true, url, listView, 0, false, false, null, null, reqWidth, reqHeight);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView listView, int imageType, boolean fadeIn,
                                   boolean skipMemoryCache, Map<String, String> extras, Map<String, String> headers) {
        load(view, true, url, listView, imageType, fadeIn, skipMemoryCache, extras, headers, 0, 0);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView listView, int imageType, boolean fadeIn,
                                   boolean skipMemoryCache, int reqWidth, int reqHeight) {
        load(view, true, url, listView, imageType, fadeIn, skipMemoryCache, null, null, reqWidth, reqHeight);
    }

    private static String cacheKey(String url, int imageType, int reqWidth, int reqHeight) {
        // Type, size and url all go into the key: type 2 at 100x80 for url u gives "2|100x80|u".
        // hasImageCache relies on the url being the last part.
        return imageType + "|" + reqWidth + "x" + reqHeight + "|" + url;
    }

    private void load(final View view, final boolean asBackground, final String url, AbsListView listView,
                      final int imageType, final boolean fadeIn, boolean skipMemoryCache,
                      final Map<String, String> extras, final Map<String, String> headers,
                      final int reqWidth, final int reqHeight) {
        if (view == null) {
            return;
        }
        // An empty url unbinds the view, so a load still in flight for its old key no longer
        // reaches it, and clears its image or background.
        if (url == null || url.length() == 0) {
            synchronized (mDownloadingPool) {
                mViewKeys.remove(view);
            }
            show(view, asBackground, null, null, false);
            return;
        }
        final String key = cacheKey(url, imageType, reqWidth, reqHeight);
        if (!skipMemoryCache) {
            BitmapDrawable cached = mMemoryCache.get(key);
            // A memory hit is shown at once on the calling thread, after binding the view to the
            // key so that any older load for it is dropped on delivery.
            if (cached != null) {
                synchronized (mDownloadingPool) {
                    mViewKeys.put(view, key);
                }
                show(view, asBackground, cached, url, false);
                notifyLoaded(view, cached);
                return;
            }
        }
        boolean start;
        synchronized (mDownloadingPool) {
            // Binding and queueing happen under one lock, so deliver never sees a view queued
            // under a key it is not yet bound to.
            mViewKeys.put(view, key);
            List<View> waiting = mDownloadingPool.get(key);
            // Only the first view to ask for a key starts a task; later views for the same key
            // just wait on its result.
            start = waiting == null;
            if (waiting == null) {
                waiting = new ArrayList<View>();
                mDownloadingPool.put(key, waiting);
            }
            if (!waiting.contains(view)) {
                waiting.add(view);
            }
        }
        if (!start) {
            return;
        }
        fireProcess(STEP_START, view, url, System.currentTimeMillis());
        // Lists marked for fast scrolling use the newest-first pool; all other loads, and loads
        // with no list, go first-in first-out.
        boolean lifo = listView != null && isFastScroll(listView);
        (lifo ? mLifoExecutor : mExecutor).execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mDownloadingPool) {
                    // By the time a queued task runs, every waiting view may have been rebound or
                    // unbound; then the key is dropped without fetching, and the next request for
                    // it starts over. The lock is reentrant, so anyViewWants may take it again.
                    if (!anyViewWants(key)) {
                        mDownloadingPool.remove(key);
                        return;
                    }
                }
                BitmapDrawable drawable = null;
                String error = null;
                int errorCode = 0;
                try {
                    byte[] data = fetch(url, headers, view, true);
                    drawable = decode(data, url, imageType, reqWidth, reqHeight);
                    if (drawable == null) {
                        errorCode = ERROR_DECODE;
                        error = "decode failed";
                    }
                } catch (IOException e) {
                    // Unsupported urls get their own code; every other I/O failure, http errors
                    // included, counts as a network error.
                    errorCode = e instanceof UnsupportedUrlException ? ERROR_UNSUPPORTED : ERROR_NETWORK;
                    error = String.valueOf(e.getMessage());
                } catch (OutOfMemoryError e) {
                    // On running out of memory half the memory cache is let go before the failure
                    // is reported, so the next decodes have room.
                    clearMemoryCache(0.5f);
                    errorCode = ERROR_DECODE;
                    error = "out of memory";
                } catch (RuntimeException e) {
                    // Other runtime failures during fetch or decode are reported as network
                    // errors, not thrown on the pool thread.
                    errorCode = ERROR_NETWORK;
                    error = String.valueOf(e.getMessage());
                }
                if (drawable != null) {
                    // A result is cached even when no view still wants it, so the next request for
                    // the key hits memory.
                    mMemoryCache.put(key, drawable);
                    fireProcess(STEP_DECODE_END, view, url, System.currentTimeMillis());
                }
                // Called on success and on failure alike, so the pool entry for the key is always
                // removed.
                deliver(key, url, asBackground, drawable, fadeIn, errorCode, error);
            }
        });
    }

    private boolean isFastScroll(AbsListView listView) {
        synchronized (mFastScrollLists) {
            return mFastScrollLists.contains(listView);
        }
    }

    /**
     * True when at least one view queued under the key is still bound to it; views rebound
     * elsewhere do not count.
     */
    private boolean anyViewWants(String key) {
        synchronized (mDownloadingPool) {
            List<View> waiting = mDownloadingPool.get(key);
            if (waiting == null) {
                return false;
            }
            for (View v : waiting) {
                if (key.equals(mViewKeys.get(v))) {
                    return true;
                }
            }
            return false;
        }
    }

    private void deliver(final String key, final String url, final boolean asBackground,
                         final BitmapDrawable drawable, final boolean fadeIn, final int errorCode,
                         final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<View> targets = new ArrayList<View>();
                synchronized (mDownloadingPool) {
                    // The entry is removed before views are updated, so a request made after this
                    // point starts a fresh load rather than joining one that is already done.
                    List<View> waiting = mDownloadingPool.remove(key);
                    if (waiting != null) {
                        for (View v : waiting) {
                            // Only views still bound to this key are served; a recycled row now
                            // showing another url is left alone.
                            if (key.equals(mViewKeys.get(v))) {
                                targets.add(v);
                            }
                        }
                    }
                }
                // Views are updated outside the lock, so callbacks that call back into this class
                // cannot block worker threads waiting on the pool.
                for (View v : targets) {
                    if (drawable != null) {
                        show(v, asBackground, drawable, url, fadeIn);
                        notifyLoaded(v, drawable);
                        fireProcess(STEP_LOAD_END, v, url, System.currentTimeMillis());
                    } else {
                        notifyFailed(v, errorCode, error);
                        fireError(errorCode, error, url, v);
                    }
                }
            }
        });
    }

    private void show(View view, boolean asBackground, Drawable drawable, String url, boolean fadeIn) {
        if (asBackground) {
            // A null drawable clears the background instead of wrapping nothing.
            view.setBackground(drawable == null ? null : new MagicianDrawable(drawable, url));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            // A plain view that was not asked for a background still shows the drawable as its
            // background, since only ImageView has an image slot.
            view.setBackground(drawable);
        }
        if (fadeIn && drawable != null) {
            // Fading starts from fully transparent and reaches opaque over 200 ms; clearing with a
            // null drawable never fades.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Only views that implement ImageLoadCallable and return a callback are told; other views just
     * show the result.
     */
    private static void notifyLoaded(View view, Drawable drawable) {
        if (view instanceof ImageLoadCallable) {
            DrawableLoadCallback callback = ((ImageLoadCallable) view).getDrawableLoadCallback();
            if (callback != null) {
                callback.onSuccess(drawable);
            }
        }
    }

    private static void notifyFailed(View view, int code, String message) {
        if (view instanceof ImageLoadCallable) {
            DrawableLoadCallback callback = ((ImageLoadCallable) view).getDrawableLoadCallback();
            if (callback != null) {
                // The numeric error code is passed as its decimal string.
                callback.onException(String.valueOf(code), message);
            }
        }
    }

    // ---- loads without a view ----

    @Override
    public void loadImageDrawable(final String url, final int imageType, final boolean skipMemoryCache,
                                  final Map<String, String> extras, final Map<String, String> headers,
                                  final DrawableLoadCallback callback) {
        // An empty url fails at once on the calling thread with the not-found code, before any
        // work is queued.
        if (url == null || url.length() == 0) {
            if (callback != null) {
                callback.onException(String.valueOf(ERROR_NOT_FOUND), "empty url");
            }
            return;
        }
        final String key = cacheKey(url, imageType, 0, 0);
        // A memory hit calls back synchronously on the caller's thread; only fetched results are
        // posted to the main thread.
        BitmapDrawable cached = skipMemoryCache ? null : mMemoryCache.get(key);
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable drawable = null;
                String error = null;
                // Starts at the network code, so a failure that sets no other code still reports
                // one.
                int errorCode = ERROR_NETWORK;
                try {
                    // No view and no progress reporting here, and the size is always 0x0, so the
                    // key matches fillImage2Cache's memory entries.
                    drawable = decode(fetch(url, headers, null, false), url, imageType, 0, 0);
                    if (drawable == null) {
                        errorCode = ERROR_DECODE;
                        error = "decode failed";
                    } else {
                        mMemoryCache.put(key, drawable);
                    }
                } catch (IOException e) {
                    errorCode = e instanceof UnsupportedUrlException ? ERROR_UNSUPPORTED : ERROR_NETWORK;
                    error = String.valueOf(e.getMessage());
                }
                final BitmapDrawable result = drawable;
                final String reason = error;
                final int code = errorCode;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the fetch fill the disk and memory caches.
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onException(String.valueOf(code), reason);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void preDownloadImage(final String url, String bizTag, final boolean reportEvents,
                                 Map<String, String> extras, final Map<String, String> headers) {
        // One pre-download per url at a time: a url already pending is ignored until its task ends
        // or is cancelled.
        if (url == null || url.length() == 0 || mPreDownloads.containsKey(url)) {
            return;
        }
        FutureTask<Void> f = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, headers, null, reportEvents);
                    if (reportEvents) {
                        // The value sent is the cached file's length in bytes; for urls that fetch
                        // does not write to disk, File.length gives 0.
                        fireProcess(STEP_DOWNLOAD_END, null, url, diskFile(url).length());
                    }
                } catch (IOException e) {
                    if (reportEvents) {
                        fireError(e instanceof UnsupportedUrlException ? ERROR_UNSUPPORTED : ERROR_NETWORK,
                                String.valueOf(e.getMessage()), url, null);
                    }
                } finally {
                    // Removal in finally runs after success, failure and interruption alike, so
                    // the url can be pre-downloaded again.
                    mPreDownloads.remove(url);
                }
            }
        }, null);
        // The task is registered before it is queued; otherwise it could finish and remove itself
        // first, leaving a stale entry that blocks the url.
        mPreDownloads.put(url, f);
        mExecutor.execute(f);
    }

    @Override
    public void cancelPreDownloadImage(String url, boolean mayInterrupt) {
        if (url == null) {
            return;
        }
        Future<?> f = mPreDownloads.remove(url);
        if (f != null) {
            // With mayInterrupt true a running task is interrupted, and readAll then stops at the
            // next chunk with a "cancelled" IOException; a task not yet started never runs.
            f.cancel(mayInterrupt);
        }
    }

    // ---- caches ----

    @Override
    public boolean hasImageCache(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        // A memory entry counts for any type or size, because each key ends with "|" and the url.
        String suffix = "|" + url;
        for (String key : mMemoryCache.snapshot().keySet()) {
            if (key.endsWith(suffix)) {
                return true;
            }
        }
        // Falls back to the disk copy of the raw bytes, which fetch and fillImage2Cache write.
        return diskFile(url).exists();
    }

    @Override
    public ImageInputStream getImageCache(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        File f = diskFile(url);
        if (!f.exists()) {
            return null;
        }
        try {
            // The whole file is read into memory before the stream is returned; a read failure
            // yields null like a miss.
            return new ImageInputStream(readAll(new FileInputStream(f), -1, null, null), url);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void fillImage2Cache(BitmapDrawable drawable, byte[] data, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Bytes and drawable are each optional: empty data writes nothing to disk, and a null
        // drawable leaves memory alone.
        if (data != null && data.length > 0) {
            writeDisk(url, data);
        }
        if (drawable != null) {
            // Stored under type 0 and size 0x0, the key loadImageDrawable and plain
            // setImageDrawable calls use for this url.
            mMemoryCache.put(cacheKey(url, 0, 0, 0), drawable);
        }
    }

    @Override
    public void clearMemoryCache(float keepRatio) {
        // keepRatio is the share of the current size to keep: 0 or less empties the cache, 0.5 on
        // 20000 KB trims to 10000 KB, and 1 or more keeps everything.
        if (keepRatio <= 0f) {
            mMemoryCache.evictAll();
        } else if (keepRatio < 1f) {
            mMemoryCache.trimToSize((int) (mMemoryCache.size() * keepRatio));
        }
    }

    // ---- views, lists, listeners ----

    @Override
    public void setFastScrollEnabled(AbsListView listView, boolean enabled) {
        if (listView == null) {
            return;
        }
        synchronized (mFastScrollLists) {
            if (enabled) {
                mFastScrollLists.add(listView);
            } else {
                mFastScrollLists.remove(listView);
            }
        }
    }

    @Override
    public void unBindViews(Context context) {
        if (context == null) {
            return;
        }
        // Views whose context belongs to the given one leave every waiting list and lose their
        // binding, so no pending result reaches them; lists left empty are dropped when their load
        // is delivered.
        synchronized (mDownloadingPool) {
            for (List<View> views : mDownloadingPool.values()) {
                Iterator<View> it = views.iterator();
                while (it.hasNext()) {
                    View v = it.next();
                    if (belongsTo(v.getContext(), context)) {
                        it.remove();
                        mViewKeys.remove(v);
                    }
                }
            }
        }
    }

    /**
     * Walks the ContextWrapper chain of the view's context; a view inflated through a theme
     * wrapper around an activity still matches that activity.
     */
    private static boolean belongsTo(Context viewContext, Context target) {
        Context c = viewContext;
        while (c != null) {
            if (c == target) {
                return true;
            }
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        return false;
    }

    @Override
    public void registerEventListener(ImageEventListener listener) {
        // Adding the same listener twice registers it once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterEventListener(ImageEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners run on whichever thread fires the event: load steps on the caller's thread, decode
     * and download steps and progress on pool threads, and delivery steps on the main thread.
     */
    private void fireProcess(int step, View view, String url, long value) {
        for (ImageEventListener l : mListeners) {
            l.onImageProcessListener(step, view, url, value);
        }
    }

    private void fireProgress(View view, int progress, String url) {
        for (ImageEventListener l : mListeners) {
            l.onDownloadProgressListener(view, progress, url);
        }
    }

    private void fireError(int code, String reason, String url, View view) {
        for (ImageEventListener l : mListeners) {
            l.onError(code, reason, url, view);
        }
    }

    // ---- bytes ----

    private static class UnsupportedUrlException extends IOException {
        /**
         * A subclass of IOException, so the catch blocks can tell an unsupported scheme from a
         * failed read.
         */
        UnsupportedUrlException(String url) {
            super("unsupported image url: " + url);
        }
    }

    /** The bytes of the url: from the disk cache, else from their source (remote bytes are cached). */
    private byte[] fetch(String url, Map<String, String> headers, View view, boolean reportProgress) throws IOException {
        // The disk copy is tried first whatever the scheme, so a url whose bytes fillImage2Cache
        // stored is served from disk.
        File cached = diskFile(url);
        if (cached.exists()) {
            return readAll(new FileInputStream(cached), -1, null, null);
        }
        // Scheme checks ignore case; the raw url is still what gets opened and hashed.
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            // Only remote bytes are written to the disk cache; local files, content and assets are
            // read afresh each time.
            byte[] data = download(url, headers, reportProgress ? view : null, reportProgress);
            writeDisk(url, data);
            return data;
        }
        if (lower.startsWith("file://")) {
            return readAll(new FileInputStream(new File(Uri.parse(url).getPath())), -1, null, null);
        }
        // A bare absolute path is read as a file without any scheme.
        if (url.startsWith("/")) {
            return readAll(new FileInputStream(new File(url)), -1, null, null);
        }
        if (lower.startsWith("content://") || lower.startsWith("android.resource://")) {
            InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(url));
            if (in == null) {
                throw new IOException("cannot open " + url);
            }
            return readAll(in, -1, null, null);
        }
        if (lower.startsWith("asset://") || lower.startsWith("assets://")) {
            return readAll(mContext.getAssets().open(url.substring(url.indexOf("://") + 3)), -1, null, null);
        }
        if (lower.startsWith("cache:")) {
            // A cache: url can only be served from the disk check above; reaching here means it is
            // not there.
            throw new IOException("not in cache: " + url);
        }
        throw new UnsupportedUrlException(url);
    }

    private byte[] download(String url, Map<String, String> headers, View view, boolean reportProgress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            // The shared user agent is sent only when one is set; caller headers set afterwards
            // may replace it.
            String ua = Doraemon.getUserAgent();
            if (ua != null && ua.length() > 0) {
                conn.setRequestProperty("User-Agent", ua);
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
            }
            if (reportProgress) {
                fireProcess(STEP_DOWNLOAD_START, view, url, System.currentTimeMillis());
            }
            // Any status outside 200-299 throws, which load reports as a network error.
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("http " + code + " for " + url);
            }
            // The content length sizes the buffer and drives progress; when the server omits it,
            // it is -1 and no progress is sent.
            return readAll(conn.getInputStream(), conn.getContentLength(), reportProgress ? url : null, view);
        } finally {
            // The connection is closed on every path, including a failed status.
            conn.disconnect();
        }
    }

    private byte[] readAll(InputStream in, int total, String progressUrl, View view) throws IOException {
        try {
            // A known length presizes the buffer to the whole body; otherwise it starts at 16 KB
            // and grows.
            ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 16 * 1024);
            byte[] buf = new byte[16 * 1024];
            int n;
            int read = 0;
            int lastProgress = -1;
            while ((n = in.read(buf)) != -1) {
                // Checked once per chunk, so a cancelled pre-download stops within one 16 KB read.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                read += n;
                if (progressUrl != null && total > 0) {
                    // Progress is a whole percent, sent only when it changes: 16384 of 50000 bytes
                    // gives 32.
                    int progress = (int) (read * 100L / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        fireProgress(view, progress, progressUrl);
                    }
                }
            }
            return out.toByteArray();
        } finally {
            try {
                // The stream is closed however reading ends, so callers never close it themselves.
                in.close();
            } catch (IOException ignore) {
            }
        }
    }

    private File diskFile(String url) {
        return new File(mDiskDir, md5(url));
    }

    private void writeDisk(String url, byte[] data) {
        if (!mDiskDir.exists() && !mDiskDir.mkdirs()) {
            return;
        }
        File target = diskFile(url);
        // Each writer uses its own temp file, named with its thread id, and renames it into place,
        // so a reader never sees a half-written entry.
        File tmp = new File(mDiskDir, target.getName() + ".tmp" + Thread.currentThread().getId());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            // If the rename fails the temp file is deleted and whatever copy already sits at the
            // target stays as it is.
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (IOException e) {
            DoraemonLog.e(TAG, "write cache failed: " + e);
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                // Each digest byte becomes two lowercase hex digits, so the name is 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Falls back to the string's hash code in hex when no digest can be made.
            return Integer.toHexString(s.hashCode());
        }
    }

    private BitmapDrawable decode(byte[] data, String url, int imageType, int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        ImageDecoder decoder = mAppImageDecoder;
        if (decoder != null) {
            // An app decoder that returns null falls through to BitmapFactory rather than failing
            // the load.
            BitmapDrawable d = decoder.decode(new ImageInputStream(data, url), url, imageType);
            if (d != null) {
                return d;
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            // A first pass reads only the bounds, so the sample size can be chosen without
            // allocating the full bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            // The sample doubles while the next halving still covers both requested sides:
            // 1000x800 asked at 200x200 goes to 2 and then 4, giving 250x200, since 1000/8 is
            // below 200.
            while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            // Fresh options clear the bounds-only flag, so the second pass decodes pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // A null bitmap, meaning bytes BitmapFactory cannot read, makes the caller report a decode
        // failure.
        return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
    }
}
