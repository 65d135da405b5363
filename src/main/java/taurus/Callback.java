package taurus;

/**
 * Answer of a map fragment's asynchronous request: the result, or the failure with its code,
 * message and cause.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onException(String errorCode, String errorMessage, Exception e);
}
