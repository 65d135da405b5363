/*
 * Resolves an image reference to a file path through loadImage. A local path is checked on the
 * caller's thread. A remote URL is fetched on the IO executor into a cache file named from the
 * URL's hash and an extension. Every outcome, success or error, reaches the callback on the main
 * thread through deliver or deliverError.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;

/**
 * Gets an image as a local file: a local path is handed back as it is, a URL is downloaded once
 * into the cache (images/, named by the URL's hash) and the file's path handed back on the main
 * thread.
 */
public final class ImageFileLoader {

    private static final ImageFileLoader INSTANCE = new ImageFileLoader();

    private ImageFileLoader() {
    }

    public static ImageFileLoader getInstance() {
        return INSTANCE;
    }

    /** The callback gets the file's path through onDataReceived, or an error through onException. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadImage(final Context context, final String url, final DataCallback2 callback) {
        if (TextUtils.isEmpty(url) || context == null) {
            deliverError(callback, FileDownloader2.ERROR_DOWNLOAD, "no image");
            return;
        }
        if (FileNameUtils.isLocalPath(url)) {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            if (new File(path).exists()) {
                deliver(callback, path);
            } else {
                deliverError(callback, FileDownloader2.ERROR_DOWNLOAD, "file not found");
            }
            return;
        }
        ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir(), "images");
                dir.mkdirs();
                // The same URL always maps to the same file name, so a second call for it finds
                // the cached file and skips the download.
                File target = new File(dir, Integer.toHexString(url.hashCode()) + extensionOf(url));
                // A zero-length file counts as missing, so an empty leftover is downloaded again.
                if (!target.exists() || target.length() == 0) {
                    // Each download writes to a temporary name that includes the thread id and is
                    // only renamed to the target when done. Two threads loading the same URL
                    // therefore never write into one file.
                    File partial = new File(dir, target.getName() + "." + Thread.currentThread().getId() + ".download");
                    String error = FileDownloader2.fetch(url, ImageParams.getRequestHeaders(), partial);
                    // A failed fetch and a failed rename both discard the partial file. When only
                    // the rename failed, error is null and is passed on as the reason.
                    if (error != null || !partial.renameTo(target)) {
                        partial.delete();
                        deliverError(callback, FileDownloader2.ERROR_DOWNLOAD, error);
                        return;
                    }
                }
                deliver(callback, target.getAbsolutePath());
            }
        });
    }

    /**
     * After the query is dropped, the last dot is kept only if it lies in the last path segment
     * and the extension with its dot is at most 5 characters. For example, "a/b.png?x=1" gives
     * ".png", "x.jpeg" gives ".jpeg" (6 - 1 = 5), and "a/b.v1/c" gives ".jpg" because the dot
     * comes before the last slash.
     */
    private static String extensionOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot > slash && path.length() - dot <= 5) {
            return path.substring(dot);
        }
        return ".jpg";
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void deliver(final DataCallback2 callback, final String path) {
        // A null callback makes the call fire-and-forget.
        if (callback == null) {
            return;
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onDataReceived(path);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static void deliverError(final DataCallback2 callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onException(code, reason);
            }
        });
    }
}
