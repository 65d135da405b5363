package taurus;

import com.alibaba.dinggov.util.ThreadPool;

/**
 * Delivers a result or an error to a DataCallback2 that may be null (then nothing happens).
 * The notify and on methods call back at once on the calling thread; postError posts the error
 * to the main thread.
 */
public final class CallbackHelper {

    private CallbackHelper() {
    }

    public static <T> void notifyDataReceived(DataCallback2<T> callback, T data) {
        if (callback != null) {
            callback.onDataReceived(data);
        }
    }

    public static <T> void onSuccess(DataCallback2<T> callback, T data) {
        notifyDataReceived(callback, data);
    }

    public static void notifyException(DataCallback2<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    public static void onException(DataCallback2<?> callback, String code, String reason) {
        notifyException(callback, code, reason);
    }

    public static void postError(final DataCallback2<?> callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onException(code, reason);
            }
        });
    }
}
