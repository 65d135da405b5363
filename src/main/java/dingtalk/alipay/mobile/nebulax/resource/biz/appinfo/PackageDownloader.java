/*
 * Deduplicates and schedules package downloads keyed by download URL. download() either attaches
 * the caller's callback to a download already in flight, parks a non-urgent request in a pending
 * pool when more than 20 futures are tracked, or posts startDownload to one background handler
 * thread. startDownload hands the request to the network proxy with a CallbackWrapper, which
 * relays each event to every callback registered for that URL. When a download finishes, fails or
 * is cancelled, finishJob clears the URL's state and starts one pending request. A connectivity
 * receiver cancels the non-urgent downloads when the network becomes unavailable.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

class PackageDownloader {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile PackageDownloader instance;

    /**
     * A URL counts as in flight while its future here is neither done nor cancelled; the map's
     * size is what download() compares against the limit of 20.
     */
    private final Map<String, Future> downloadFutures = new ConcurrentHashMap<>(); // resUrl, Future
    /**
     * CopyOnWriteArrayList lets a new callback be added while the wrapper is iterating the same
     * list to deliver an event.
     */
    private final Map<String, List<PackageDownloadCallback>> callbacksByUrl = new ConcurrentHashMap<>(); // resUrl, List<Callback>
    /**
     * A plain HashSet, so every read and write synchronizes on the set itself, including the
     * receiver's iterate-then-clear.
     */
    private final Set<String> nonUrgentUrls = new HashSet<>();
    private PendingTaskPool pendingPool = new PendingTaskPool();
    /**
     * Created lazily by getHandler.
     */
    private Handler handler = null;

    public static PackageDownloader getInstance() {
        if (instance == null) {
            synchronized (PackageDownloader.class) {
                if (instance == null) {
                    instance = new PackageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Construction registers the connectivity receiver, so it happens on the first getInstance
     * call.
     */
    PackageDownloader() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NXResourceUtils.getContext().registerReceiver(new NetChangeReceiver(), filter);
    }

    /**
     * All startDownload calls run one after another on this single looper, which keeps their
     * check-then-put on downloadFutures sequential.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("PackageDownloader");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * A null request or URL is dropped without invoking the callback.
     */
    public void download(final PackageDownloadRequest request, final PackageDownloadCallback callback) {
        if (request == null || request.getDownloadUrl() == null) {
            return;
        }

        String downloadUrl = request.getDownloadUrl();
        final boolean urgent = request.isUrgentResource();
        boolean startImmediately = true;
        Future downloadFuture = downloadFutures.get(downloadUrl);

        RVLogger.d("NebulaX.AriverRes:PackageDownloader",
                "addDownload-appId:" + request.getAppId()
                        + " urgent:" + urgent
                        + " downloadUrl:" + downloadUrl
                        + " downloadPath:" + request.getFilePath()
                        + " appVersion:" + request.getVersion());

        // A done or cancelled future counts as no download, so the same URL can be fetched again.
        // Example: with 21 tracked futures a non-urgent request is queued; with 20 it starts;
        // urgent requests are never queued.
        if (downloadFuture == null || downloadFuture.isCancelled() || downloadFuture.isDone()) {
            if (!urgent && downloadFutures.size() > 20) {
                // too many running downloads: queue the non-urgent request
                startImmediately = false;
                pendingPool.add(request, callback);
            }
        } else {
            // The callback joins the running download; the new request's urgency and file path are
            // ignored.
            startImmediately = false;
            registerCallback(downloadUrl, callback);
        }

        if (startImmediately) {
            // Starting is deferred to the handler thread, so the state may change before run();
            // startDownload therefore repeats the in-flight check.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    startDownload(request, callback, urgent);
                }
            });
        }
    }

    /**
     * Each attached callback gets onPrepare at once, before any network event arrives; a null
     * callback is skipped.
     */
    private void registerCallback(String downloadUrl, PackageDownloadCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onPrepare(downloadUrl);
        List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            callbacks.add(callback);
            callbacksByUrl.put(downloadUrl, callbacks);
        } else {
            callbacks.add(callback);
        }
    }

    /**
     * Starts at most one queued request per finished job, always as non-urgent.
     */
    private void startNextPending() {
        final Pair<PackageDownloadRequest, PackageDownloadCallback> pair = pendingPool.poll();
        if (pair != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    startDownload(pair.first, pair.second, false);
                }
            });
        }
    }

    private void startDownload(final PackageDownloadRequest request, final PackageDownloadCallback callback, final boolean urgent) {
        String downloadUrl = request.getDownloadUrl();
        // An empty URL fails immediately with error code 0.
        if (TextUtils.isEmpty(downloadUrl)) {
            if (callback != null) {
                callback.onFailed(downloadUrl, 0, "save path can not create");
            }
            return;
        }
        Future runningFuture = downloadFutures.get(downloadUrl);
        // Another post for the same URL may have started it in the meantime; this caller then only
        // joins.
        if (runningFuture != null && !runningFuture.isCancelled() && !runningFuture.isDone()) {
            registerCallback(downloadUrl, callback);
            return;
        }
        // Writes the urgency back into the request, so queued requests reach the network proxy
        // marked non-urgent.
        request.setIsUrgentResource(urgent);
        registerCallback(downloadUrl, callback);
        // Only non-urgent URLs are recorded, so only they are cancelled when connectivity drops.
        if (!urgent) {
            synchronized (nonUrgentUrls) {
                nonUrgentUrls.add(downloadUrl);
            }
        }

        CallbackWrapper callbackWrapper = new CallbackWrapper(request);
        Future future = null;
        // Without a proxy or a returned future nothing is stored, so a later request for this URL
        // starts anew instead of joining.
        NXResourceNetworkProxy networkProxy = RVProxy.get(NXResourceNetworkProxy.class);
        if (networkProxy != null) {
            future = networkProxy.addDownload(request, callbackWrapper);
        }
        if (future != null) {
            downloadFutures.put(request.getDownloadUrl(), future);
        }
    }

    /**
     * One instance per started download is handed to the network proxy; it looks callbacks up by
     * URL when each event arrives, so callbacks that joined after the start are still notified.
     */
    class CallbackWrapper implements PackageDownloadCallback {
        private String downloadUrl;
        private String filePath;

        private CallbackWrapper(PackageDownloadRequest request) {
            downloadUrl = request.getDownloadUrl();
            filePath = request.getFilePath();
        }

        @Override
        public void onPrepare(String downloadId) {
            RVLogger.d("NebulaX.AriverRes:PackageDownloader" ,"onPrepare: " + downloadId);
            // Relays the download URL rather than the proxy's id to the registered callbacks.
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onPrepare(downloadUrl);
                }
            }
        }

        /**
         * Progress events are not relayed.
         */
        @Override
        public void onProgress(String downloadId, int progress) {
        }

        @Override
        public void onCancel(String downloadId) {
            RVLogger.d("NebulaX.AriverRes:PackageDownloader" ,"onCancel: " + downloadId);
            // With no file path there is no temporary file to delete.
            if (filePath != null) {
                File tempFile = new File(filePath);
                if (tempFile.exists()) {
                    FileUtils.delete(tempFile);
                }
            }

            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onCancel(downloadId);
                }
            }

            // Cancel, finish and failure all end in finishJob, so each terminal event frees the
            // slot and starts the next pending request.
            finishJob();
        }

        @Override
        public void onFinish(String downloadId) {
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onFinish(downloadId);
                }
            }
            finishJob();
        }

        @Override
        public void onFailed(String downloadId, int err, String msg) {
            RVLogger.d("NebulaX.AriverRes:PackageDownloader" ,"onFailed: " + downloadId);
            List<PackageDownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
            if (callbacks != null) {
                for (PackageDownloadCallback callback : callbacks) {
                    callback.onFailed(downloadId, err, msg);
                }
            }
            finishJob();
        }

        /**
         * State is cleared only after callbacks were notified; a request arriving afterwards
         * starts a fresh download instead of joining this finished one.
         */
        private void finishJob() {
            RVLogger.d("NebulaX.AriverRes:PackageDownloader" ,"onJobDone: " + downloadUrl);
            downloadFutures.remove(downloadUrl);
            pendingPool.remove(downloadUrl);
            callbacksByUrl.remove(downloadUrl);
            synchronized (nonUrgentUrls) {
                nonUrgentUrls.remove(downloadUrl);
            }
            startNextPending();
        }
    }

    /**
     * cancel(false) does not interrupt a running task. The URL's callbacks are removed right away,
     * so if the wrapper later reports onCancel, callers registered before this call are not
     * notified.
     */
    private void cancelDownload(String downloadUrl) {
        if (downloadUrl != null) {
            Future future = downloadFutures.get(downloadUrl);
            // Futures already done are left alone.
            if (future != null && !future.isDone()) {
                try {
                    future.cancel(false);
                } catch (Throwable e) {
                    RVLogger.e("NebulaX.AriverRes:PackageDownloader", e);
                }
                callbacksByUrl.remove(downloadUrl);
                downloadFutures.remove(downloadUrl);
                pendingPool.remove(downloadUrl);
            }
        }
    }

    class NetChangeReceiver extends BroadcastReceiver {
        private NetChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a transition to no network acts; the loop is safe because cancelDownload never
            // touches nonUrgentUrls, and clear() runs after it under the same lock.
            if (!NXResourceUtils.isNetworkAvailable()) {
                synchronized (nonUrgentUrls) {
                    for (String downloadUrl : nonUrgentUrls) {
                        cancelDownload(downloadUrl);
                    }
                    nonUrgentUrls.clear();
                }
            }
        }
    }
}
