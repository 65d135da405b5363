package taurus;

/**
 * Result of an asynchronous data call: {@link #onDataReceived} with the data, or
 * {@link #onException} with an error code and reason; {@link #onProgress} may come before with
 * partial data.
 */
public interface DataCallback2<T> {

    void onDataReceived(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
