/*
 * Turns a media id or image URL into the image's bytes and delivers them once through a
 * DataCallback2 on the main thread. start resolves a media-id URI to a URL or local path, and
 * otherwise resizes the id as a URL. A local path is read directly. A URL already in the image
 * library's cache is exported to a file. Anything else is pre-downloaded, with an event listener
 * that waits for the download to finish and then exports it. Every path ends in loadLocalFile,
 * which reads the file on a background thread and reports the bytes or an error. Files of 1 MB or
 * more are rejected. The fields hold the state of one request.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.File;

public class MediaImageFetcher {
    public MediaImageFetcher(String mediaId, DataCallback2<byte[]> callback) {
        // 1024 * 1024 = 1,048,576 bytes, and a file must be strictly smaller than this to be read.
        this(mediaId, 1024 * 1024L, callback);
    }

    private MediaImageFetcher(String mediaId, long maxSize, DataCallback2<byte[]> callback) {
        this.mediaId = mediaId;
        this.callback = callback;
        this.maxSize = maxSize;
        // May be null. Every use checks for null, and without it preDownload goes straight to an
        // error.
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void start() {
        // Without a callback nothing runs, since no result could be delivered.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(mediaId)) {
            callback.onException("404", "mediaId is null");
            return;
        }
        // Three resolvers are tried in order, and the first non-empty URL wins. If all three
        // return empty, the code falls through and treats mediaId as a plain URL for resizing.
        if (MediaIdManager.isMediaIdUri(mediaId)) {
            String emotionUrl = MediaUrlResolver.getInstance().resolveEmotionUrl(mediaId);
            if (TextUtils.isEmpty(emotionUrl)) {
                emotionUrl = MediaUrlResolver.getInstance().resolve(mediaId);
            }
            if (TextUtils.isEmpty(emotionUrl)) {
                emotionUrl = MediaUrlResolver2.resolve(mediaId);
            }
            if (!TextUtils.isEmpty(emotionUrl)) {
                if (FileNameUtils.isLocalFile(emotionUrl)) {
                    loadLocalFile(emotionUrl);
                } else if (this.imageMagician != null && this.imageMagician.hasImageCache(emotionUrl)) {
                    ImageCacheExporter.getInstance().fetch(emotionUrl, null, cacheFileName(emotionUrl), createDownloadCallback());
                } else {
                    preDownload(emotionUrl);
                }
                // Returning here keeps the resize branch below from starting a second load for the
                // same request.
                return;
            }
        }
        String adjustedUrl;
        boolean enableWebpThumb = true;
        // GIF paths ask the resizer for no WebP thumbnail.
        if (ShareFileUtils.isGifPath(mediaId)) {
            enableWebpThumb = false;
        }
        adjustedUrl = ImageUrlResizer.getInstance().resize(mediaId, 790, 4096, enableWebpThumb);
        if (adjustedUrl != null) {
            if (this.imageMagician != null && this.imageMagician.hasImageCache(adjustedUrl)) {
                ImageCacheExporter.getInstance().fetch(adjustedUrl, null, cacheFileName(adjustedUrl), createDownloadCallback());
            } else {
                preDownload(adjustedUrl);
            }
        } else {
            preDownload(mediaId);
        }
    }

    private void preDownload(String localPath) {
        // The listener matches events against this path, so it must be set before the listener is
        // registered and the download starts.
        this.localPath = localPath;
        // Registering before preDownloadImage means an event raised during that call is not
        // missed.
        registerListener();
        if (this.imageMagician != null) {
            this.imageMagician.preDownloadImage(this.localPath, "MediaIdTransferToBytes_BIG", true, null, null);
        } else {
            // Without an image library there is nothing to download, so the request fails with the
            // 404 error.
            loadLocalFile(null);
        }
    }

    private void registerListener() {
        this.imageListener = new ImageEventListener() {

            @Override
            public void onError(int errorCode, String extraUrl, String imageName, View parentView) {
                // Events for other images are ignored. On an error for this path the request fails
                // and the listener is removed, so it does not react again.
                if (imageName != null && imageName.equals(MediaImageFetcher.this.localPath)) {
                    loadLocalFile(null);
                    unregisterListener();
                }
            }

            @Override
            public void onDownloadProgressListener(View parentView, int progress, String imageName) {

            }

            @Override
            public void onImageProcessListener(int type, View parentView, String imageName, long imageLengthOrTime) {
                // Acts only on event type 3 with a positive length for this path. It then exports
                // the downloaded image from the library's cache into a file and stops listening,
                // so the export runs once.
                if (type == 3
                        && imageLengthOrTime > 0
                        && imageName != null
                        && imageName.equals(MediaImageFetcher.this.localPath)) {
                    ImageCacheExporter.getInstance().fetch(imageName, null, cacheFileName(imageName), createDownloadCallback());
                    unregisterListener();
                }
            }

            @Override
            public void onMemoryOverflow(long currentSize, long maxSize, String[] imageNames) {

            }
        };
        if (this.imageMagician != null) {
            this.imageMagician.registerEventListener(this.imageListener);
        }
    }

    private void unregisterListener() {
        // Nulling imageMagician as well means that any later check in this instance takes the
        // no-library branch.
        if (this.imageMagician != null && this.imageListener != null) {
            this.imageMagician.unregisterEventListener(this.imageListener);
            this.imageMagician = null;
            this.imageListener = null;
        }
    }

    /**
     * The name is built from mediaId's hash, not the URL's, so every URL resolved from one media
     * id maps to the same cache file; only the extension follows the URL's GIF check.
     */
    private String cacheFileName(String url) {
        if (ShareFileUtils.isGifPath(url)) {
            return mediaId.hashCode() + ".gif";
        } else {
            return mediaId.hashCode() + ".jpg";
        }
    }

    private void loadLocalFile(final String path) {
        // A null or empty path is reported at once on the caller's thread; every other result is
        // posted to the main thread.
        if (TextUtils.isEmpty(path)) {
            callback.onException("404", "file fetch error");
            return;
        }
        ShareFileUtils.getShareThread().start(new Runnable() {
            @Override
            public void run() {
                File imageFile = new File(path);
                // A non-positive limit is reset to the 1,048,576-byte default.
                if (maxSize <= 0) {
                    maxSize = 1024 * 1024L;
                }
                // The check uses >=, so a 1,048,576-byte file is rejected and a 1,048,575-byte
                // file is read.
                if (!imageFile.exists() || imageFile.length() >= maxSize) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onException("404", "file is too large or not exist");
                        }
                    });
                    return;
                }
                // readFileBytes returns null if it cannot read the whole file, and the callback
                // then receives that null as data.
                final byte[] bytes = ShareFileUtils.readFileBytes(path);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataReceived(bytes);
                    }
                });
            }
        });
    }

    /**
     * On success the exported file's path is read through loadLocalFile. A failure becomes the
     * generic 404 error, and progress is ignored.
     */
    private Callback<String> createDownloadCallback() {
        return new Callback<String>() {
            @Override
            public void onProgress(String data, int progress) {
                onProgressUpdate(data, progress);
            }

            @Override
            public void onSuccess(String data) {
                loadFile(data);
            }

            @Override
            public void onException(String code, String reason) {
                loadLocalFile(null);
            }

            public void onProgressUpdate(String data, int progress) {
            }

            public void loadFile(String data) {
                loadLocalFile(data);
            }
        };
    }

    /**
     * Set by preDownload and compared against image names by the event listener.
     */
    private String localPath;
    private final String mediaId;
    private final DataCallback2<byte[]> callback;
    /**
     * Not final, because loadLocalFile resets a non-positive value to the default.
     */
    private long maxSize;
    private ImageMagician imageMagician;
    private ImageEventListener imageListener;
}
