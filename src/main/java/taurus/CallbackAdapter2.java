/*
 * Gives every callback an empty body, so a subclass overrides only the hooks it needs.
 */
package taurus;

public class CallbackAdapter2<T> extends SimpleNetworkCallback<T> {
    public void onStart(ResultWrapper2<T> wrap) {
    }

    public void onComplete(ResultWrapper2<T> wrap) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(ApiError error) {
    }
}
