package taurus;

/**
 * Hears one upload started through UploadManager2: progress while it runs, then either the
 * result or the error code and reason.
 */
public interface UploadCallback2<T> {

    void onProgress(long current, long total, int percent);

    void onSuccess(T result);

    void onException(int code, String reason);
}
