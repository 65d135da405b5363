/*
 * Generic callback that reports either a result, with its code and typed data, or an error code
 * with a message.
 */
package taurus;

public interface SecretCallback<T> {

    void onResult(int errorCode, T data);

    void onError(int errorCode, String message);
}
