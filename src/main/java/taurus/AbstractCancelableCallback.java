/*
 * Gates the three Callback entry points behind a cancelled flag: onSuccess, onException and
 * onProgress forward to the abstract onResult, onError and onProgressUpdate only while cancel()
 * has not been called. Nothing in this class clears the flag, so once cancelled, an instance drops
 * every later delivery.
 */
package taurus;

/**
 * 可取消回调的抽象实现，取消后不再触发回调方法
 */
public abstract class AbstractCancelableCallback<T> implements CancelableCallback<T> {
    // 取消标志
    private boolean cancelled;

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * @return 是否已取消
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void onSuccess(T data) {
        if (!isCancelled()) {
            onResult(data);
        }
    }

    @Override
    public final void onException(String code, String message) {
        if (!isCancelled()) {
            onError(code, message);
        }
    }

    @Override
    public final void onProgress(T data, int progress) {
        if (!isCancelled()) {
            onProgressUpdate(data, progress);
        }
    }

    protected abstract void onResult(T data);

    protected abstract void onProgressUpdate(T data, int progress);

    protected abstract void onError(String errorCode, String errorMessage);
}
