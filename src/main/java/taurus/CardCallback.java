package taurus;

/**
 * Answer of a CardService call: the result (null when there is none) or an error code and message.
 */
public interface CardCallback<T> {
    void onResult(T result);

    void onError(String errorCode, String errorMessage);
}
