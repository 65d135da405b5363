/*
 * Typed result callback whose failure carries an error code and an integer status; it has no
 * progress method.
 */
package taurus;

/**
 * 支持模板
 */
public interface TypedProgressCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, int status);
}
