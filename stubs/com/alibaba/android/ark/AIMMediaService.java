/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The file channel of one manager. The file servers are not here: an upload keeps the local file
 * under a new media id (a copy of its bytes), and a download copies a kept file (named by its media id or its file url)
 * or a local file to the target path. A task cancelled before it runs reports a failure. The kept
 * files are shared by every manager of the process, as the file servers are.
 */
public class AIMMediaService {
    private static final String MEDIA_ID_PREFIX = "@aim";
    private static final String FILE_SCHEME = "file://";

    private final AIMStore store;
    private static final Map<String, String> files = new HashMap<>();
    private static final AtomicLong mediaIds = new AtomicLong(System.currentTimeMillis());
    private final Set<String> cancelled = new HashSet<>();

    AIMMediaService(AIMStore store) {
        this.store = store;
    }

    public void UploadFile(AIMUploadFileParam param, AIMUploadFileListener listener) {
        String taskId = store.nextId();
        if (listener != null) {
            listener.OnCreate(taskId);
        }
        File file = param == null || param.path == null ? null : new File(stripScheme(param.path));
        if (file == null || !file.isFile()) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("file " + (param == null ? null : param.path)));
            }
            return;
        }
        if (isCancelled(taskId, listener)) {
            return;
        }
        if (listener != null) {
            listener.OnStart();
            listener.OnProgress(file.length(), file.length());
        }
        String mediaId;
        try {
            mediaId = keep(file);
        } catch (IOException e) {
            if (listener != null) {
                listener.OnFailure(AIMError.of(500, "upload failed: " + e.getMessage()));
            }
            return;
        }
        if (listener != null) {
            listener.OnSuccess(mediaId);
        }
    }

    /** Keeps the file under a new media id, as an upload does (also for the pictures a send uploads). */
    static String keep(File file) throws IOException {
        String mediaId = MEDIA_ID_PREFIX + mediaIds.incrementAndGet();
        // The bytes are kept as they were sent: the sender may delete or change its file later.
        File kept = File.createTempFile("media-", "-" + file.getName());
        kept.deleteOnExit();
        copy(file, kept);
        synchronized (files) {
            files.put(mediaId, kept.getAbsolutePath());
        }
        return mediaId;
    }

    public void DownloadFile(AIMDownloadFileParam param, AIMDownloadFileListener listener) {
        String taskId = store.nextId();
        if (listener != null) {
            listener.OnCreate(taskId);
        }
        String source = param == null ? null : localPathOf(param.downloadUrl);
        if (source == null || param.path == null || !new File(source).isFile()) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("media " + (param == null ? null : param.downloadUrl)));
            }
            return;
        }
        if (isCancelled(taskId, listener)) {
            return;
        }
        if (listener != null) {
            listener.OnStart();
        }
        File target = new File(param.path);
        try {
            copy(new File(source), target);
        } catch (IOException e) {
            if (listener != null) {
                listener.OnFailure(AIMError.of(500, "download failed: " + e.getMessage()));
            }
            return;
        }
        if (listener != null) {
            listener.OnProgress(target.length(), target.length());
            listener.OnSuccess(target.getAbsolutePath());
        }
    }

    public void CancelFileTask(String taskId) {
        if (taskId != null) {
            synchronized (cancelled) {
                cancelled.add(taskId);
            }
        }
    }

    /** The url of a kept media id (a file url), or null for an id this service never handed out. */
    public String TransferMediaIdToUrl(String mediaId) {
        String path;
        synchronized (files) {
            path = mediaId == null ? null : files.get(mediaId.trim());
        }
        return path == null ? null : FILE_SCHEME + path;
    }

    /**
     * The url of a kept media id for the place it is shown in. Files kept here need no grant, so
     * this is the same url as TransferMediaIdToUrl; an id never handed out, or no place, gives null.
     */
    public String TransferMediaIdToAuthUrl(String mediaId, AIMMediaAuthInfo authInfo) {
        if (authInfo == null) {
            return null;
        }
        return TransferMediaIdToUrl(mediaId);
    }

    private String localPathOf(String url) {
        if (url == null) {
            return null;
        }
        String value = url;
        int query = value.indexOf('?');
        if (query >= 0) {
            value = value.substring(0, query);
        }
        synchronized (files) {
            String kept = files.get(value.trim());
            if (kept != null) {
                return kept;
            }
        }
        return stripScheme(value);
    }

    private static String stripScheme(String path) {
        return path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
    }

    private boolean isCancelled(String taskId, Object listener) {
        boolean wasCancelled;
        synchronized (cancelled) {
            wasCancelled = cancelled.remove(taskId);
        }
        if (wasCancelled) {
            AIMError error = AIMError.of(499, "task " + taskId + " cancelled");
            if (listener instanceof AIMUploadFileListener) {
                ((AIMUploadFileListener) listener).OnFailure(error);
            } else if (listener instanceof AIMDownloadFileListener) {
                ((AIMDownloadFileListener) listener).OnFailure(error);
            }
        }
        return wasCancelled;
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
