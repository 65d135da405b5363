package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.framework.exp.TaurusServerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shared download cache of space files: each download gets an identifier, and every registered
 * callback hears every download's events (callers filter by identifier). A file already in the
 * cache is reported done at once; events arrive on a worker thread.
 */
public class CacheManager {

    private static final String CACHE_DIR = "space_file_cache";

    private static volatile CacheManager instance;

    private final CopyOnWriteArrayList<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, Call> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final OkHttpClient client = new OkHttpClient();

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private CacheManager() {
    }

    public void addCallback(DownloadCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts the download of one space file and returns its identifier. expectedSize stands for
     * the total while the server gives no length.
     */
    public String downloadFile(final String spaceId, final String dentryId, final String fileName,
                               final long expectedSize) {
        final String identifier = UUID.randomUUID().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(identifier, spaceId, dentryId, new File(new File(TaurusManager.getApplication()
                        .getCacheDir(), CACHE_DIR), spaceId + "_" + dentryId + "_" + fileName), expectedSize);
            }
        });
        return identifier;
    }

    /**
     * Starts the download of a disk file ("save to phone") and returns its identifier. A file with
     * a media id is kept where MediaIdUtils looks its media up, so that "open with another app"
     * finds it afterwards; one without goes where downloadFile puts it.
     */
    public String enqueueDownload(final DiskFile file) {
        final String mediaId = file.getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            return downloadFile(file.getSpaceId(), file.getId(), file.getName(), file.getSize());
        }
        final String identifier = UUID.randomUUID().toString();
        final File target = new File(MediaIdUtils.combineKey(MediaIdUtils.toMediaKey(mediaId), mediaId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(identifier, file.getSpaceId(), file.getId(), target, file.getSize());
            }
        });
        return identifier;
    }

    /** Stops a running download; it then reports onFailed. An unknown identifier does nothing. */
    public void cancelDownload(String identifier) {
        Call call = running.remove(identifier);
        if (call != null) {
            call.cancel();
        }
    }

    /** Cancels every running download and drops the callbacks, so no screen hears of them again. */
    public void release() {
        for (String identifier : running.keySet()) {
            cancelDownload(identifier);
        }
        callbacks.clear();
    }

    /** Deletes the downloaded files that are not being written. */
    public void clear() {
        File[] files = new File(TaurusManager.getApplication().getCacheDir(), CACHE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.getName().endsWith(".part")) {
                file.delete();
            }
        }
    }

    private void download(String identifier, String spaceId, String dentryId, File target, long expectedSize) {
        for (DownloadCallback callback : callbacks) {
            callback.onStart(identifier);
        }
        if (target.isFile()) {
            notifySuccess(identifier, target);
            return;
        }
        File part = new File(target.getPath() + ".part");
        try {
            DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            if (diskService == null) {
                throw new IllegalStateException("DiskService2 is not registered");
            }
            SignResponse<String> urlResponse = diskService.getDownloadUrl(spaceId, dentryId);
            if (urlResponse == null || !urlResponse.isSuccess() || urlResponse.getData() == null) {
                ApiError error = urlResponse == null ? null : urlResponse.getError();
                throw error != null ? new TaurusServerException(error) : new TaurusServerException("-1", "no download url");
            }
            Call call = client.newCall(new Request.Builder().url(urlResponse.getData()).build());
            running.put(identifier, call);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new TaurusServerException(String.valueOf(response.code()), response.message());
                }
                long total = body.contentLength() > 0 ? body.contentLength() : expectedSize;
                File dir = target.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("mkdirs failed " + dir);
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        for (DownloadCallback callback : callbacks) {
                            callback.onProgress(identifier, current, total);
                        }
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("rename failed " + target);
            }
            running.remove(identifier);
            notifySuccess(identifier, target);
        } catch (Throwable e) {
            running.remove(identifier);
            part.delete();
            for (DownloadCallback callback : callbacks) {
                callback.onFailed(identifier, e);
            }
        }
    }

    private void notifySuccess(String identifier, File file) {
        for (DownloadCallback callback : callbacks) {
            callback.onSuccess(identifier, file.getAbsolutePath());
        }
    }

    /**
     * The events of every download of the manager, each with the identifier that downloadFile
     * returned.
     */
    public interface DownloadCallback {
        void onStart(String identifier);

        void onProgress(String identifier, long current, long total);

        void onSuccess(String identifier, String path);

        void onFailed(String identifier, Throwable e);
    }
}
