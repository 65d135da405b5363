/*
 * Deprecated typed callback: a result value on success, a single error string on failure.
 */
package taurus;

@Deprecated
public interface TypedCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
