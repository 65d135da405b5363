package taurus;

import android.util.Log;

/**
 * A TaskListener that only reports the outcome: onSuccess goes to onResult and onFailure to
 * onError. The other lifecycle calls are ignored. onError logs the failure unless overridden.
 */
public abstract class ResultCallbackBase<T> implements TaskListener<T> {

    private static final String TAG = "ResultCallbackBase";

    public abstract void onResult(T result);

    public void onError(Throwable throwable) {
        Log.w(TAG, "task failed", throwable);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T result) {
        onResult(result);
    }

    @Override
    public void onFailure(Throwable e) {
        onError(e);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRunning() {
    }

    @Override
    public void onComplete() {
    }
}
