/*
 * Adapts a wukong Callback to the DataCallback2 interface: data goes to onSuccess, errors go to
 * onException, and progress is forwarded with its data dropped.
 */
package taurus;

import com.alibaba.wukong.Callback;

public class WrappingResultCallback<T> implements DataCallback2<T> {

    /**
     * This may be null, in which case each of the three methods does nothing.
     */
    private final Callback<T> callback;

    public WrappingResultCallback(final Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onDataReceived(final T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onProgress(final Object data, final int progress) {
        if (callback != null) {
            callback.onProgress(null, progress);
        }
    }

    @Override
    public void onException(final String code, final String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

}
