package taurus;

import com.alibaba.wukong.Callback;

/**
 * Callback of an IDL service call that turns the service's model (T) into the caller's object (V)
 * with convertDo and hands it to the caller's IM-engine Callback; errors pass through unchanged.
 * A null caller callback drops the result.
 */
public abstract class ResultConvertCallback<T, V> implements ServiceCallback<T> {

    private final Callback<V> callback;

    public ResultConvertCallback(Callback<V> callback) {
        this.callback = callback;
    }

    /** Turns the service's model into the object the caller gets. */
    public abstract V convertDo(T model);

    @Override
    public void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(convertDo(result));
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
