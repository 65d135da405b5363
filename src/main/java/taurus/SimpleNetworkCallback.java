/*
 * Callback base that leaves onError and onSuccess to subclasses.
 */
package taurus;

public abstract class SimpleNetworkCallback<T> implements SignCallback<T> {

    @Override
    public abstract void onError(ApiError error);

    @Override
    public abstract void onSuccess(T result);

}
