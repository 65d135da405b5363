package taurus;

/**
 * Result of an asynchronous download, decryption or key request: the value on success, or an
 * error code and reason.
 */
public interface DownloadCallback<T> {
    void onSuccess(T value);

    void onException(String code, String reason);
}
