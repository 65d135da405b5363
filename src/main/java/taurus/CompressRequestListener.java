package taurus;

/**
 * Hears one CompressRequest on the main thread: onStart, then onSuccess and onComplete, or
 * onError, or onCancel; the String is the picture's source path.
 */
public interface CompressRequestListener {

    void onStart(String path);

    void onSuccess(CompressParams params);

    void onComplete(String path);

    void onCancel(String path);

    void onError(String path, Throwable throwable);
}
