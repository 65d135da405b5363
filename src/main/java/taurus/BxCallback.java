package taurus;

/**
 * ServiceCallback whose users answer through onLoadSuccess and an onException that also carries
 * the cause; the two-argument onException passes no cause.
 */
public abstract class BxCallback<T> implements ServiceCallback<T> {

    @Override
    public void onSuccess(T result) {
        onLoadSuccess(result);
    }

    @Override
    public void onException(String code, String reason) {
        onException(code, reason, null);
    }

    public abstract void onLoadSuccess(T result);

    public abstract void onException(String errorCode, String reason, Throwable exception);
}
