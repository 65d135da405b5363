package taurus;

import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into dir/fileName on the IO executor. download and downloadNamed share one core;
 * the listener hears progress, then success (onSuccess, or onComplete) or failure (onFailed, or
 * onError), on the main thread.
 */
public class FileDownloader3 {

    /**
     * Error code for a failed connection, a non-2xx answer or a failed write.
     */
    public static final int ERROR_DOWNLOAD = -1;

    private static final FileDownloader3 instance = new FileDownloader3();

    private final AtomicInteger nextTaskId = new AtomicInteger(1);

    public interface DownloadListener {

        void onProgress(int taskId, long current, long total);

        /**
         * The file is complete at targetPath. Listeners that name it onComplete hear it there.
         */
        default void onSuccess(int taskId, String targetPath) {
            onComplete(taskId, targetPath);
        }

        default void onComplete(int taskId, String filePath) {
        }

        /**
         * The download failed. Listeners that name it onError hear it there.
         */
        default void onFailed(int taskId, int errorCode, String msg) {
            onError(taskId, errorCode, msg);
        }

        default void onError(int taskId, int errorCode, String msg) {
        }
    }

    public static FileDownloader3 getInstance() {
        return instance;
    }

    /**
     * Downloads url to dir/fileName and returns the task id the listener is called with.
     */
    public int download(String url, String dir, String fileName, DownloadListener listener) {
        final int taskId = nextTaskId.getAndIncrement();
        ThreadPool.getInstance().getIoExecutorLegacy().execute(() -> run(taskId, url, new File(dir, fileName), listener));
        return taskId;
    }

    /**
     * The form that names the target file: the same download, into dir/fileName.
     */
    public int downloadNamed(String url, String dir, String fileName, DownloadListener listener) {
        return download(url, dir, fileName, listener);
    }

    private void run(int taskId, String url, File target, DownloadListener listener) {
        HttpURLConnection connection = null;
        File partFile = new File(target.getPath() + ".part");
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(taskId, code, "http status " + code, listener);
                return;
            }
            long total = connection.getContentLength();
            long current = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    final long now = current;
                    ThreadPool.getMainHandler().post(() -> listener.onProgress(taskId, now, total));
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!partFile.renameTo(target)) {
                fail(taskId, ERROR_DOWNLOAD, "cannot write " + target.getPath(), listener);
                return;
            }
            final String path = target.getAbsolutePath();
            ThreadPool.getMainHandler().post(() -> listener.onSuccess(taskId, path));
        } catch (Exception e) {
            partFile.delete();
            fail(taskId, ERROR_DOWNLOAD, String.valueOf(e.getMessage()), listener);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(int taskId, int errorCode, String msg, DownloadListener listener) {
        ThreadPool.getMainHandler().post(() -> listener.onFailed(taskId, errorCode, msg));
    }
}
