package taurus;

import android.os.Handler;
import android.os.Looper;

import com.laiwang.protocol.core.Request;

/**
 * Callback of an IDL service call that turns the service's model (T) into the caller's object
 * (V) with convertDo and hands it to the caller's DataCallback2; errors pass through unchanged.
 * A null caller callback drops the result.
 */
public abstract class ConvertingCallback<T, V> implements ServiceCallback<T> {

    private final DataCallback2<V> callback;

    private final Request.Builder requestBuilder = new Request.Builder();

    public ConvertingCallback(DataCallback2<V> callback) {
        this.callback = callback;
    }

    /** Turns the service's model into the object the caller gets. */
    public abstract V convertDo(T model);

    @Override
    public void onSuccess(T result) {
        if (callback != null) {
            callback.onDataReceived(convertDo(result));
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    /** Reports an error found before the call is sent, on the main thread. */
    public void postException(final String code, final String reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onException(code, reason);
            }
        });
    }

    /** Lets the filter adjust the request of this call before it is sent. */
    public void addBeforeFiler(TimeoutFilter filter) {
        if (filter != null) {
            filter.apply(requestBuilder);
        }
    }

    /** Lets the filter adjust the request of this call, through its context, before it is sent. */
    public void addBeforeFiler(RequestFilter filter) {
        if (filter != null) {
            filter.filter(new RequestContext3(getRequestBuilder()));
        }
    }

    /** The options the request of this call is sent with; subclasses may adjust them. */
    public Request.Builder getRequestBuilder() {
        return requestBuilder;
    }
}
