/*
 * Downloads a URL or media id into a cache file and reports the file path, running only one
 * download per URL at a time. The first caller for a URL registers a callback list in a static map
 * and starts the download. Later callers for the same URL only join that list. When the download
 * ends, the list is removed under a lock and every callback in it is notified. Plain image loads
 * and MessageCallback loads use separate maps and locks, so one URL can be downloading in both at
 * once. startDownload resolves media ids, picks the request type, adds any encryption parameters,
 * and writes the body to a file in the app cache dir named by the MD5 of the resolved URL.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.impl.request.CacheClientManager;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载url对应的文件到缓存目录，同一url的并发请求只发起一次下载
 */
public class EncryptedImageDownloader implements ImageDownloader, MessageBridge {

    /**
     * One lock guards each pending map, so the two load paths never block each other.
     */
    private static final Object downloadLock = new Object();
    private static final Object decryptLock = new Object();

    /**
     * Static, so merging of duplicate requests works across all instances. The key is the URL
     * exactly as the caller passed it, before any media id conversion.
     */
    private static final Map<String /* url */, List<LoadCallback>> pendingDownloads = new HashMap<>();
    private static final Map<String /* url */, List<MessageCallback>> pendingEncryptedDownloads = new HashMap<>();

    public interface DownloadCallback {
        void onDownloadSuccess(final String url, final String cachedPath);

        void onDownloadFailure(final String url, final String errorCode, final String errorMessage);
    }

    @Override
    public void loadImage(String url, LoadCallback callback) {
        // A null callback can receive no result, so the call does nothing.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            // An empty URL fails at once with code "0" and never enters the pending map.
            callback.onError(url, "0", "url is empty!");
        } else {
            synchronized (downloadLock) {
                List<LoadCallback> loadCallback = pendingDownloads.get(url);
                // An existing list means a download for this URL is in flight. A callback already
                // in it (by equals) is not added again, so it is notified only once.
                if (loadCallback != null) {
                    if (!loadCallback.contains(callback)) {
                        loadCallback.add(callback);
                    }
                    return; // 避免发起过多的重复请求
                }

                // The list is registered before startDownload runs, outside the lock. A caller
                // arriving in between joins this list instead of starting a second download.
                loadCallback = new ArrayList<>();
                loadCallback.add(callback);
                pendingDownloads.put(url, loadCallback);
            }

            // The download callback may receive the resolved or request URL, so the original URL
            // is kept here to remove the right map entry.
            final String pendingKey = url;
            startDownload(url, false, new DownloadCallback() {
                @Override
                public void onDownloadSuccess(final String url, final String cachedPath) {

                    synchronized (downloadLock) {
                        // Removing under the lock means any caller after this point starts a fresh
                        // download. Callbacks run while downloadLock is held.
                        List<LoadCallback> loadCallbacks = pendingDownloads.remove(pendingKey);
                        if (loadCallbacks != null) {
                            for (LoadCallback loadCallback : loadCallbacks) {
                                loadCallback.onSuccess(url, cachedPath);
                            }
                            loadCallbacks.clear();
                        }
                    }
                }

                @Override
                public void onDownloadFailure(final String url, final String errorCode, final String errorMessage) {

                    synchronized (downloadLock) {
                        List<LoadCallback> loadCallbacks = pendingDownloads.remove(pendingKey);
                        if (loadCallbacks != null) {
                            for (LoadCallback loadCallback : loadCallbacks) {
                                loadCallback.onError(url, errorCode, errorMessage);
                            }
                            loadCallbacks.clear();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadImage(String url, MessageCallback callback) {
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onMessageWithExtra(url, "0", "url is empty!");
        } else {
            synchronized (decryptLock) {
                List<MessageCallback> encryptedCallbacks = pendingEncryptedDownloads.get(url);
                if (encryptedCallbacks != null) {
                    if (!encryptedCallbacks.contains(callback)) {
                        encryptedCallbacks.add(callback);
                    }
                    return; // 避免发起过多的重复请求
                }

                encryptedCallbacks = new ArrayList<>();
                encryptedCallbacks.add(callback);
                pendingEncryptedDownloads.put(url, encryptedCallbacks);
            }

            final String pendingKey = url;
            // Passing true makes startDownload use the video encryption check instead of the image
            // one.
            startDownload(url, true, new DownloadCallback() {
                @Override
                public void onDownloadSuccess(final String url, final String cachedPath) {
                    synchronized (decryptLock) {
                        List<MessageCallback> encryptedCallbacks = pendingEncryptedDownloads.remove(pendingKey);
                        if (encryptedCallbacks != null) {
                            for (MessageCallback loadCallback : encryptedCallbacks) {
                                loadCallback.onMessage(url, cachedPath);
                            }
                            encryptedCallbacks.clear();
                        }
                    }
                }

                @Override
                public void onDownloadFailure(final String url, final String errorCode, final String errorMessage) {
                    synchronized (decryptLock) {
                        List<MessageCallback> encryptedCallbacks = pendingEncryptedDownloads.remove(pendingKey);
                        if (encryptedCallbacks != null) {
                            for (MessageCallback loadCallback : encryptedCallbacks) {
                                loadCallback.onMessageWithExtra(url, errorCode, errorMessage);
                            }
                            encryptedCallbacks.clear();
                        }
                    }
                }
            });
        }
    }

    private void startDownload(String url, boolean isEncrypted, final DownloadCallback callback) {
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onDownloadFailure(url, "0", "url is empty!");
            return;
        }

        // A media id string is turned into a downloadable URL first. If conversion fails, the
        // download is reported as failed with code "0".
        if (MediaIdManager.isMediaIdString(url)) {
            try {
                url = MediaIdManager.convertToUrl(url);
            } catch (MediaIdEncodingException e) {
                callback.onDownloadFailure(url, "0", "downloadAndDecrypt convertToUrl " + url + " failed: " + e.getMessage());
                return;
            }
        }

        // The resolved URL serves as the cache key, the request URL and the source of the cache
        // file name.
        final String resolvedUrl = url;
        CacheClient cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();

        // The flag picks the video or the image check. An encrypted result selects the
        // "ENCRYPT_ARTIFACT" request type, otherwise "REQUEST".
        Boolean old = isEncrypted ? EncryptedImageUtil.isEncryptedVideoUrl(resolvedUrl) : EncryptedImageUtil.isEncryptedImageUrl(resolvedUrl);
        final Request request = RequestUtils.getRequest((old) ? "ENCRYPT_ARTIFACT" : "REQUEST");
        final MediaId mediaIdObject = MediaUrlResolver2.parseMediaId(
                MediaUrlResolver2.extractMediaIdString(resolvedUrl));
        // unit is 4 bytes per pixel. For example, 4096×2048×4 = 33,554,432, which exceeds
        // 20×1024×1024 = 20,971,520, so the request is marked huge. Without a media id, the size
        // stays 0 and the request is not marked.
        int width = 0, height = 0, unit = 4;
        if (mediaIdObject != null) {
            width = mediaIdObject.getWidth();
            height = mediaIdObject.getHeight();
        }
        if (width * height * unit > 20 * 1024 * 1024) {
            request.markHugeDownload();
        }

        // 如果是加密的url，这个可以解析出加密的參數
        EncryptUtils.EncryptParams2 params = EncryptUtils.parseEncryptParams(resolvedUrl);

        // Only URLs that carry encryption parameters get the key, meta, conversation id and
        // message id attached to the request.
        if (null != params) {
            request.setRequestParam("open_crypto_cwk", params.getCwk());
            request.setRequestParam("encryptionMetas", params.getEncryptMeta());
            request.setRequestParam("cid", params.getCid());
            request.setRequestParam("msgId", params.getMid());
        }

        request.setCacheKey(resolvedUrl)
                .setRequestUrl(resolvedUrl)
                .setCacheClient(cacheClient)
                .setCacheable(true)
                .setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onRequestStarted(Request request) {
                    }

                    @Override
                    public void onProgressChange(final Request request, final long total, final long transferred) {
                    }

                    @Override
                    public void onRequestFinsh(final Request request, final Response response) {
                        // Files are named by the MD5 of the resolved URL, so a repeat download of
                        // the same URL reuses or overwrites the same file.
                        final File cacheFile = new File(TaurusManager.getApplication().getCacheDir(), Md5Util.md5String(resolvedUrl));
                        OutputStream fos = null;

                        try {
                            Throwable failure = null;

                            try {
                                // A null or unsuccessful response is reported with its error
                                // description, and no file is touched.
                                if (response == null || !response.isSuccess()) {
                                    String errorDesc = response == null ? "response is null" : response.getErrorDescription();
                                    callback.onDownloadFailure(resolvedUrl, "0", "downloadAndDecrypt decrypt request fail:" + errorDesc);
                                    return;
                                }

                                // If the file exists and its length equals the body's available()
                                // count, the cached file is reported as it is, without rewriting.
                                if(cacheFile.exists() && cacheFile.length()==response.getResponseBody().available()){
                                    callback.onDownloadSuccess(request.getRequestUrl(), cacheFile.getAbsolutePath());
                                    return;
                                }else{

                                    // Creates the file when it is missing; if createNewFile
                                    // returns false, the download is reported as failed.
                                    if (!cacheFile.exists()) {
                                        if (!cacheFile.createNewFile()) {
                                            callback.onDownloadFailure(resolvedUrl, "0", "create cache file failed!");
                                            return;
                                        }
                                    }

                                    // The body is copied into the file and flushed before success
                                    // is reported. The early returns above leave fos null, so the
                                    // finally block has nothing to close.
                                    fos = new FileOutputStream(cacheFile);
                                    FileNameUtils.copy(response.getResponseBody(), fos);
                                    fos.flush();
                                    callback.onDownloadSuccess(request.getRequestUrl(), cacheFile.getAbsolutePath());

                                }

                            } catch (Throwable e) {
                                // The failure is remembered so that an error while closing is
                                // attached as suppressed instead of hiding the original exception.
                                failure = e;
                                throw e;
                            } finally {
                                // If no failure occurred, a close error is thrown on to the outer
                                // catch, which reports it as a failure.
                                if (failure != null && fos != null) {
                                    try {
                                        fos.close();
                                    } catch (Throwable e) {
                                        failure.addSuppressed(e);
                                    }
                                } else if (fos != null) {
                                    fos.close();
                                }

                            }
                        } catch (Throwable e) {
                            // Any exception from opening, copying or closing the file ends here,
                            // is logged and reported as a failure.
                            TaurusLogger.errorWithThrowable("_IM_GD_", "EncryptImagePreviewLoad", "save file to cache failed:", e);
                            callback.onDownloadFailure(resolvedUrl, "0", "save file to cache failed: " + e.getMessage());
                        }
                    }
                });
        request.start();
    }
}
