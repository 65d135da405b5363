package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.framework.exp.TaurusServerException;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The shared download cache of space files: each download gets an identifier, and every registered
 * callback hears every download's events (callers filter by identifier). A file already in the
 * cache is reported done at once; events arrive on a worker thread. A file's media is fetched by
 * the file service.
 */
public class CacheManager {

    private static final String CACHE_DIR = "space_file_cache";

    private static volatile CacheManager instance;

    private final CopyOnWriteArrayList<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    /** The running downloads: identifier to the file service's session of the download. */
    private final Map<String, String> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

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
        String session = running.remove(identifier);
        FileService fileService = TaurusSdk.getService(FileService.class);
        if (!TextUtils.isEmpty(session) && fileService != null) {
            fileService.cancelDownloadTask(session);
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
            FileService fileService = TaurusSdk.getService(FileService.class);
            if (diskService == null || fileService == null) {
                throw new IllegalStateException("DiskService2 or FileService is not registered");
            }
            // The file's media, from its dentry; the media is fetched by the file service, as the
            // disk's own download does.
            SignResponse<DiskFile> info = diskService.getFile(spaceId, dentryId);
            if (info == null || !info.isSuccess() || info.getData() == null || TextUtils.isEmpty(info.getData().getMediaId())) {
                ApiError error = info == null ? null : info.getError();
                throw error != null ? new TaurusServerException(error) : new TaurusServerException("-1", "no media of the file");
            }
            File dir = target.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("mkdirs failed " + dir);
            }
            final CountDownLatch done = new CountDownLatch(1);
            final AtomicReference<Throwable> failure = new AtomicReference<>();
            final long total = expectedSize;
            running.put(identifier, "");
            fileService.downloadFile(DownloadRequest.create(MediaIdManager.transferToHttpUrl(info.getData().getMediaId()),
                    part.getPath(), "DINGDISK"), new DownloadListener() {
                @Override
                public void onCreate(String sessionId) {
                    running.replace(identifier, sessionId);
                }

                @Override
                public void onProgress(long current, long length) {
                    for (DownloadCallback callback : callbacks) {
                        callback.onProgress(identifier, current, length > 0 ? length : total);
                    }
                }

                @Override
                public void onSuccess(String path) {
                    done.countDown();
                }

                @Override
                public void onError(String errorCode, String reason) {
                    failure.set(new TaurusServerException(errorCode, reason));
                    done.countDown();
                }

                @Override
                public void onCancel() {
                    failure.set(new IOException("download canceled"));
                    done.countDown();
                }
            });
            done.await();
            if (failure.get() != null) {
                throw failure.get();
            }
            if (!running.containsKey(identifier)) {
                throw new IOException("download canceled");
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
