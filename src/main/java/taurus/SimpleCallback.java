/*
 * SignCallback base that makes onSuccess mandatory and ignores errors by default.
 */
package taurus;

public abstract class SimpleCallback<T> implements SignCallback<T> {

    @Override
    public abstract void onSuccess(T data);

    @Override
    public void onError(ApiError error) {
    }
}
