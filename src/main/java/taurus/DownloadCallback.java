package taurus;

/**
 * Result of an asynchronous download, decryption or key request: the value on success, or an
 * error code and reason.
 */
public interface DownloadCallback<T> {
    void onSuccess(T value);

    void onException(String code, String reason);

    /** Progress of a download: sizeDownloaded bytes of totalSize (-1 when unknown). Optional. */
    default void onProgress(long totalSize, long sizeDownloaded) {
    }
}
